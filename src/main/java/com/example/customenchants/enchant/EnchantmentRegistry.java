package com.example.customenchants.enchant;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.plugin.Plugin;

/**
 * Every {@link CustomEnchantment} the plugin knows, by id, in registration order.
 */
public final class EnchantmentRegistry {

    private static final Map<String, CustomEnchantment> BY_ID = new LinkedHashMap<>();

    private EnchantmentRegistry() {}

    /** Registers the default enchantments. Enabling again replaces the entries instead of adding to them. */
    public static void registerDefaults(Plugin plugin) {
        BY_ID.clear();
        for (CustomEnchantment ench : List.of(
                new CustomEnchantment(plugin, "lifesteal", "Lifesteal", 3, 20, 0.05, ChatColor.RED,
                        endingIn("_SWORD", "_AXE")),
                new CustomEnchantment(plugin, "telepathy", "Telepathy", 1, 15, 0.05, ChatColor.AQUA,
                        endingIn("_PICKAXE", "_SHOVEL", "_AXE", "_HOE")),
                new CustomEnchantment(plugin, "wisdom", "Wisdom", 3, 20, 0.05, ChatColor.GREEN,
                        endingIn("_SWORD", "_AXE")))) {
            BY_ID.put(ench.getId(), ench);
        }
    }

    /** The registered enchantments in registration order, read-only. */
    public static List<CustomEnchantment> all() {
        return List.copyOf(BY_ID.values());
    }

    /** The enchantment with this id, ignoring case, or null when none is registered. */
    public static CustomEnchantment byId(String id) {
        return BY_ID.get(id.toLowerCase());
    }

    /** Every material whose name ends in one of the suffixes, so all tiers of a tool count. */
    private static Set<Material> endingIn(String... suffixes) {
        Set<Material> materials = EnumSet.noneOf(Material.class);
        for (Material material : Material.values()) {
            for (String suffix : suffixes) {
                if (material.name().endsWith(suffix)) {
                    materials.add(material);
                }
            }
        }
        return materials;
    }
}
