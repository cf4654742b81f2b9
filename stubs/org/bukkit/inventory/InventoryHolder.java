// Stand-in for the server API's InventoryHolder (not the real server).
package org.bukkit.inventory;

public interface InventoryHolder {

    Inventory getInventory();
}
