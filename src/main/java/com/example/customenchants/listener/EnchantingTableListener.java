package com.example.customenchants.listener;

import com.example.customenchants.enchant.CustomEnchantment;
import com.example.customenchants.enchant.EnchantmentRegistry;
import com.example.customenchants.enchant.EnchantmentUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentOffer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.enchantment.PrepareItemEnchantEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EnchantingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Enchanting-table rules.
 *
 * <ul>
 *   <li>No table enchanting on items that already carry any custom enchantment.</li>
 *   <li>More than 15 bookshelves raise the top offer past 30 levels, up to 35; above 30 there is
 *       a chance to raise vanilla enchantments past their max, up to level 10.</li>
 *   <li>Chance to apply custom enchants (on normal tools; or directly onto a book, turning it into
 *       a custom enchanted book), rolled independently of vanilla results.</li>
 * </ul>
 */
public final class EnchantingTableListener implements Listener {

    private static final int VANILLA_MAX_SHELVES = 15;
    private static final int VANILLA_MAX_COST = 30;
    private static final int MAX_TABLE_COST = 35;

    private final Plugin plugin;
    /**
     * Holds the shelf count from the prepare event until the player enchants, and is removed on
     * quit.
     */
    private final Map<UUID, Integer> bookshelfPower = new HashMap<>();

    public EnchantingTableListener(Plugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPrepareEnchant(PrepareItemEnchantEvent event) {
        ItemStack item = event.getItem();

        // No table combos once any custom enchantment is on the item.
        if (EnchantmentUtil.hasAnyCustomEnchant(item)) {
            // Cancelling removes every table offer for this item.
            event.setCancelled(true);
            return;
        }

        int shelves = countBookshelves(event.getEnchantBlock());
        bookshelfPower.put(event.getEnchanter().getUniqueId(), shelves);

        // Past 15 → expose 30-35 level slots.
        if (shelves > VANILLA_MAX_SHELVES) {
            EnchantmentOffer[] offers = event.getOffers();
            // The top offer is the last slot. Entries can be null when no offer is shown.
            EnchantmentOffer top = offers.length > 0 ? offers[offers.length - 1] : null;
            if (top != null) {
                // Each shelf past 15 adds one level. 18 shelves give 33, and 20 or more give 35.
                int boosted = Math.min(MAX_TABLE_COST, VANILLA_MAX_COST + (shelves - VANILLA_MAX_SHELVES));
                // Never lowers an offer vanilla already made higher.
                top.setCost(Math.max(top.getCost(), boosted));
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onEnchant(EnchantItemEvent event) {
        ItemStack item = event.getItem();
        Player player = event.getEnchanter();
        int cost = event.getExpLevelCost();
        int shelves = bookshelfPower.getOrDefault(player.getUniqueId(), 0);

        // If over 30, deduct the extra (capped at 35) levels.
        int surcharge = Math.max(0, cost - VANILLA_MAX_COST);
        if (surcharge > 0) {
            Bukkit.getScheduler().runTask(plugin,
                    () -> player.setLevel(Math.max(0, player.getLevel() - surcharge)));
        }

        // Chance to stack vanilla enchantments beyond their max.
        if (cost > VANILLA_MAX_COST) {
            int headroom = cost - VANILLA_MAX_COST;
            for (Map.Entry<Enchantment, Integer> entry : event.getEnchantsToAdd().entrySet()) {
                Enchantment ench = entry.getKey();
                if (ench.getMaxLevel() <= 1) {
                    continue;
                }
                // Each multi-level enchantment has a 50% chance. The boost is 1..headroom: a cost
                // of 33 adds +1 to +3, capped at 10.
                if (ThreadLocalRandom.current().nextDouble() < 0.5) {
                    int boost = 1 + ThreadLocalRandom.current().nextInt(headroom);
                    entry.setValue(Math.min(EnchantmentUtil.UNCAPPED_VANILLA_MAX, entry.getValue() + boost));
                }
            }
        }

        // ---- Chance to also roll custom enchantments ----
        boolean isBook = item.getType() == Material.BOOK;
        Map<CustomEnchantment, Integer> won = new LinkedHashMap<>();
        for (CustomEnchantment ce : EnchantmentRegistry.all()) {
            // A book accepts every custom enchantment. Other items only take compatible ones.
            if (!isBook && !ce.isCompatibleWith(item.getType())) {
                continue;
            }
            if (cost < ce.getMinTableCost()) {
                continue;
            }
            // At most 25 shelves count, though the ring can hold 32. For example, base 0.05, 20
            // shelves and cost 30 give 0.05 + 0.20 + 0.15 = 0.40. A chance of 1 or more always
            // wins.
            double chance = ce.getBaseTableChance() + Math.min(shelves, 25) * 0.01 + (cost * 0.005);
            if (ThreadLocalRandom.current().nextDouble() >= chance) {
                continue;
            }
            won.put(ce, rollLevel(ce, cost));
        }
        if (won.isEmpty()) {
            return;
        }

        final EnchantingInventory inv = (EnchantingInventory) event.getInventory();
        // Deferred a tick so the enchanted item is already in the table slot.
        Bukkit.getScheduler().runTask(plugin, () -> {
            ItemStack result = inv.getItem();
            if (result == null) {
                return;
            }
            // Only touch the item that was enchanted.
            if (isBook && result.getType() != Material.ENCHANTED_BOOK) {
                return;
            }
            if (!isBook && result.getType() != item.getType()) {
                return;
            }
            won.forEach((ce, lvl) -> EnchantmentUtil.apply(result, ce, lvl));
            inv.setItem(result);
        });
    }

    /** Rolls a level for a custom enchantment based on the offered level. */
    private int rollLevel(CustomEnchantment ce, int cost) {
        // Scale 1..max with the offered table level, with a bit of randomness.
        int scaled = (int) Math.ceil((cost / (double) MAX_TABLE_COST) * ce.getMaxLevel());
        scaled += ThreadLocalRandom.current().nextInt(2) - 1;
        return Math.max(1, Math.min(scaled, ce.getMaxLevel()));
    }

    private int countBookshelves(Block table) {
        int count = 0;
        // Checks the table's own layer and the one above it.
        for (int y = 0; y <= 1; y++) {
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) {
                    // Skips the inner 3x3, leaving the 16-block ring at distance 2 on each layer,
                    // 32 in all.
                    if ((Math.abs(x) != 2 && Math.abs(z) != 2)) {
                        continue;
                    }
                    if (table.getRelative(x, y, z).getType() == Material.BOOKSHELF) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        bookshelfPower.remove(event.getPlayer().getUniqueId());
    }
}
