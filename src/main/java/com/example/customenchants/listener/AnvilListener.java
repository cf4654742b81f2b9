package com.example.customenchants.listener;

import com.example.customenchants.enchant.CustomEnchantment;
import com.example.customenchants.enchant.EnchantmentUtil;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Anvil combining (Minecraft-style: a right input merges INTO the left item, repair cost by level).
 *
 * <ul>
 *   <li>Sacrificing a custom enchanted book onto any item copies its custom enchants.</li>
 *   <li>Combining two items with the same custom enchant merges into level up to the cap.</li>
 *   <li>Vanilla enchantments with more than one level can be combined past their max, up to 10;
 *       overleveled enchantments already on the left item are kept.</li>
 *   <li>Repair cost scales with enchantment levels (+2/level for custom, +1/level for vanilla overflow).</li>
 * </ul>
 */
public final class AnvilListener implements Listener {

    private static final int COST_PER_CUSTOM_LEVEL = 2;
    private static final int COST_PER_VANILLA_LEVEL = 1;

    private final Plugin plugin;

    public AnvilListener(Plugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPrepareAnvil(PrepareAnvilEvent event) {
        AnvilInventory inv = event.getInventory();
        ItemStack left = inv.getItem(0);
        ItemStack right = inv.getItem(1);
        // Both input slots must be filled before anything is merged.
        if (left == null || right == null) {
            return;
        }
        boolean rightIsBook = right.getType() == Material.ENCHANTED_BOOK;
        // The right input must be a book or the same material as the left one.
        if (!rightIsBook && right.getType() != left.getType()) {
            return; // let vanilla handle e.g. renaming
        }

        // Starts from vanilla's result when there is one, so its repairs and merges are kept.
        // Otherwise it starts from a copy of the left item.
        ItemStack result = (event.getResult() != null && event.getResult().getType() != Material.AIR)
                ? event.getResult().clone() : left.clone();

        // A plain book counts too, so custom enchants can be put onto an unenchanted book.
        boolean leftIsBookLike = left.getType() == Material.ENCHANTED_BOOK
                || left.getType() == Material.BOOK;

        boolean changed = false;
        int extraCost = 0;

        // ---- Custom enchantments ----
        for (Map.Entry<CustomEnchantment, Integer> entry : EnchantmentUtil.getAll(right).entrySet()) {
            CustomEnchantment ce = entry.getKey();
            int rightLevel = entry.getValue();
            // A book accepts anything; other items only compatible enchantments.
            if (!leftIsBookLike && !ce.isCompatibleWith(left.getType())) {
                continue;
            }
            int leftLevel = EnchantmentUtil.getLevel(left, ce);
            int newLevel;
            // Equal levels go up by one, up to the cap: II + II gives III. Unequal levels keep the
            // higher one: I + III gives III.
            if (leftLevel == rightLevel) {
                newLevel = Math.min(leftLevel + 1, ce.getMaxLevel());
            } else {
                newLevel = Math.max(leftLevel, rightLevel);
            }
            // Only raises levels. If the result already has this level or more, nothing is written
            // and nothing is charged.
            if (newLevel > EnchantmentUtil.getLevel(result, ce)) {
                EnchantmentUtil.apply(result, ce, newLevel);
                // The charge is on the final level: level 3 adds 6.
                extraCost += newLevel * COST_PER_CUSTOM_LEVEL;
                changed = true;
            }
        }

        // ---- Vanilla enchantments ----
        Map<Enchantment, Integer> leftVanilla = EnchantmentUtil.getVanillaEnchants(left);
        Map<Enchantment, Integer> rightVanilla = EnchantmentUtil.getVanillaEnchants(right);

        for (Map.Entry<Enchantment, Integer> entry : rightVanilla.entrySet()) {
            Enchantment ench = entry.getKey();
            if (!isUncappable(ench)) {
                continue; // only enchantments with more than one level go over their max
            }
            int leftLevel = leftVanilla.getOrDefault(ench, 0);
            int rightLevel = entry.getValue();
            int newLevel;
            if (leftLevel == rightLevel) {
                // Equal levels go up by one, capped at 10 instead of the vanilla max.
                newLevel = Math.min(leftLevel + 1, EnchantmentUtil.UNCAPPED_VANILLA_MAX);
            } else {
                newLevel = Math.max(leftLevel, rightLevel);
            }
            // Levels at or below the vanilla max are left to vanilla's own result.
            if (newLevel > ench.getMaxLevel()) {
                // A level of 0 means the enchantment is new to the left item.
                if (leftLevel == 0) {
                    // Never force a brand-new overlevel enchantment onto the result: only bring it
                    // onto the item when the left item can bear it. Refuse conflicting enchants.
                    if (!leftIsBookLike && !ench.canEnchantItem(left)) {
                        continue;
                    }
                    if (conflictsWithExisting(result, ench)) {
                        continue;
                    }
                }
                if (newLevel > EnchantmentUtil.getVanillaLevel(result, ench)) {
                    EnchantmentUtil.setVanillaEnchant(result, ench, newLevel);
                    extraCost += newLevel * COST_PER_VANILLA_LEVEL;
                    changed = true;
                }
            }
        }

        // ---- Preserve vanilla overflow levels already on the left ----
        for (Map.Entry<Enchantment, Integer> entry : leftVanilla.entrySet()) {
            Enchantment ench = entry.getKey();
            int leftLevel = entry.getValue();
            // Only levels above the vanilla max need carrying over.
            if (leftLevel <= ench.getMaxLevel()) {
                continue;
            }
            // The left item's overlevel is kept unless the right input has a higher one, which was
            // already applied above.
            if (leftLevel > EnchantmentUtil.getVanillaLevel(result, ench)
                    && leftLevel >= rightVanilla.getOrDefault(ench, 0)) {
                EnchantmentUtil.setVanillaEnchant(result, ench, leftLevel);
                changed = true;
            }
        }

        // If nothing changed, vanilla's result is left untouched.
        if (!changed) {
            return;
        }
        EnchantmentUtil.refreshGlint(result);
        event.setResult(result);

        // Apply the repair cost on the next tick, while both inputs are still present.
        final int newCost = Math.min(Math.max(1, inv.getRepairCost()) + extraCost, inv.getMaximumRepairCost() - 1);
        Bukkit.getScheduler().runTask(plugin, () -> {
            ItemStack l = inv.getItem(0);
            ItemStack r = inv.getItem(1);
            if (l != null && r != null) {
                inv.setRepairCost(newCost);
            }
        });
    }

    private boolean isUncappable(Enchantment ench) {
        // Enchantments with more than one level may be combined past their max.
        return ench.getMaxLevel() > 1;
    }

    private boolean conflictsWithExisting(ItemStack result, Enchantment ench) {
        for (Enchantment existing : EnchantmentUtil.getVanillaEnchants(result).keySet()) {
            // The enchantment being added does not count as a conflict with itself.
            if (!existing.equals(ench) && existing.conflictsWith(ench)) {
                return true;
            }
        }
        return false;
    }
}
