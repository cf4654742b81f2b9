package com.example.customenchants.listener;

import com.example.customenchants.enchant.CustomEnchantment;
import com.example.customenchants.enchant.EnchantmentRegistry;
import com.example.customenchants.enchant.EnchantmentUtil;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Implements the {@code telepathy} enchantment: a block broken with a tool carrying Telepathy puts
 * its drops straight into the breaker's inventory. What does not fit drops at the block.
 */
public final class TelepathyEffectListener implements Listener {

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        // Looked up on each break. If the id is not registered, the effect does nothing.
        CustomEnchantment telepathy = EnchantmentRegistry.byId("telepathy");
        if (telepathy == null) {
            return;
        }

        // Only the main hand counts.
        Player player = event.getPlayer();
        ItemStack tool = player.getInventory().getItemInMainHand();
        if (EnchantmentUtil.getLevel(tool, telepathy) <= 0) {
            return;
        }

        Block block = event.getBlock();
        // The block drops nothing itself; its drops for this tool go to the player instead.
        event.setDropItems(false);
        for (ItemStack leftover : player.getInventory()
                .addItem(block.getDrops(tool).toArray(new ItemStack[0])).values()) {
            block.getWorld().dropItemNaturally(block.getLocation(), leftover);
        }
    }
}
