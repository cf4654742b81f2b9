// Stand-in for the server API's EnchantmentOffer (not the real server): one enchanting-table offer.
package org.bukkit.enchantments;

public class EnchantmentOffer {

    private int cost;

    /** The stand-in keeps the cost alone: no caller reads the offered enchantment or level. */
    public EnchantmentOffer(Enchantment enchantment, int enchantmentLevel, int cost) {
        this.cost = cost;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }
}
