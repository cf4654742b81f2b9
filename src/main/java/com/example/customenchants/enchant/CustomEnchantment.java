package com.example.customenchants.enchant;

import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Represents a single custom enchantment definition.
 *
 * <p>An enchantment's identity (name, max level, enchanting-table cost and
 * chance, allowed items, lore colour) lives here, while the item-side level is
 * stored on the item's {@link org.bukkit.persistence.PersistentDataContainer}.</p>
 */
public final class CustomEnchantment {

    private final String id;
    private final String displayName;
    private final int maxLevel;
    private final int minTableCost;
    private final double baseTableChance;
    private final ChatColor loreColor;
    private final Set<Material> applicableTo;
    private final NamespacedKey pdcKey;

    public CustomEnchantment(Plugin plugin,
                             String id,
                             String displayName,
                             int maxLevel,
                             int minTableCost,
                             double baseTableChance,
                             ChatColor loreColor,
                             Set<Material> applicableTo) {
        // Lower-casing makes ids case-insensitive for equals and keeps the NamespacedKey key
        // lower-case. Other characters in the id must still be valid for a key.
        this.id = id.toLowerCase();
        this.displayName = displayName;
        this.maxLevel = maxLevel;
        this.minTableCost = minTableCost;
        this.baseTableChance = baseTableChance;
        // A null colour falls back to GRAY, so getLoreColor never returns null.
        this.loreColor = loreColor == null ? ChatColor.GRAY : loreColor;
        // Copied so later changes to the caller's set have no effect. EnumSet.copyOf throws on an
        // empty collection that is not itself an EnumSet.
        this.applicableTo = EnumSet.copyOf(applicableTo);
        // PDC key dedicated to this enchantment's level value.
        this.pdcKey = new NamespacedKey(plugin, "ench_" + this.id);
    }

    /** Internal lower-case id. Used in commands and the PDC key. */
    public String getId() { return id; }

    /** Pretty name shown in item lore. */
    public String getDisplayName() { return displayName; }

    /** Maximum level. */
    public int getMaxLevel() { return maxLevel; }

    /** Minimum enchanting-table cost to roll this enchantment. */
    public int getMinTableCost() { return minTableCost; }

    /** Base chance of rolling this enchantment on the enchanting table. */
    public double getBaseTableChance() { return baseTableChance; }

    public ChatColor getLoreColor() { return loreColor; }

    /** PDC key holding this enchantment's integer level. */
    public NamespacedKey getPdcKey() { return pdcKey; }

    /** Whether this enchantment can be applied to the given material. */
    public boolean isCompatibleWith(Material material) {
        return applicableTo.contains(material);
    }

    /**
     * Whether a custom enchantment can live on this stack at all: any material
     * accepted by {@link #isCompatibleWith(Material)}, plus plain
     * {@link Material#BOOK}s and {@link Material#ENCHANTED_BOOK}s.
     */
    public boolean canCarry(ItemStack item) {
        // Null is rejected. AIR passes only if it is listed in applicableTo.
        if (item == null) return false;
        Material type = item.getType();
        return isCompatibleWith(type) || type == Material.BOOK || type == Material.ENCHANTED_BOOK;
    }

    @Override
    public boolean equals(Object o) {
        // Identity is the id alone, so two definitions with the same id are equal whatever their
        // other fields. hashCode agrees with this.
        return o instanceof CustomEnchantment other && other.id.equals(id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
