// Stand-in for the server API's EnchantingInventory (not the real server): the item slot is slot 0.
package org.bukkit.inventory;

public class EnchantingInventory extends Inventory {

    public EnchantingInventory() {
        super(null, 2, "Enchant");
    }

    public ItemStack getItem() {
        return getItem(0);
    }

    public void setItem(ItemStack item) {
        setItem(0, item);
    }
}
