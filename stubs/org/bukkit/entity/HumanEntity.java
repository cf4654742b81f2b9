// Stand-in for the server API's HumanEntity (not the real server): an inventory and the one it has open.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity {

    private final PlayerInventory inventory = new PlayerInventory();
    private Inventory openInventory;

    public PlayerInventory getInventory() {
        return inventory;
    }

    public void openInventory(Inventory opened) {
        openInventory = opened;
    }

    /** Host side: the inventory shown above the player's own, or null (the stand-in has no InventoryView). */
    public Inventory getOpenInventory() {
        return openInventory;
    }
}
