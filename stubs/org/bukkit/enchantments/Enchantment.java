// Stand-in for the server API's Enchantment (not the real server): the vanilla enchantments the runs need,
// each with its max level, the items it fits and its conflicts.
package org.bukkit.enchantments;

import java.util.Set;

import org.bukkit.inventory.ItemStack;

public class Enchantment {

    public static final Enchantment DURABILITY = new Enchantment("DURABILITY", 3, "SWORD|AXE|PICKAXE|SHOVEL|HOE");
    public static final Enchantment DAMAGE_ALL = new Enchantment("DAMAGE_ALL", 5, "SWORD|AXE", "DAMAGE_UNDEAD");
    public static final Enchantment DAMAGE_UNDEAD = new Enchantment("DAMAGE_UNDEAD", 5, "SWORD|AXE", "DAMAGE_ALL");
    public static final Enchantment DIG_SPEED = new Enchantment("DIG_SPEED", 5, "PICKAXE|SHOVEL|AXE|HOE");
    public static final Enchantment SILK_TOUCH = new Enchantment("SILK_TOUCH", 1, "PICKAXE|SHOVEL|AXE|HOE");

    private final String name;
    private final int maxLevel;
    private final String toolKinds;
    private final Set<String> conflicts;

    private Enchantment(String name, int maxLevel, String toolKinds, String... conflicts) {
        this.name = name;
        this.maxLevel = maxLevel;
        this.toolKinds = toolKinds;
        this.conflicts = Set.of(conflicts);
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public boolean conflictsWith(Enchantment other) {
        return conflicts.contains(other.name);
    }

    /** Fits every tool of the listed kinds, whatever its tier. */
    public boolean canEnchantItem(ItemStack item) {
        return item.getType().name().matches(".*_(" + toolKinds + ")");
    }

    @Override
    public String toString() {
        return name;
    }
}
