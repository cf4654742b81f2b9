package com.example.customenchants.gui;

import com.example.customenchants.enchant.EnchantmentUtil;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Keeps the {@link EnchantMenu} read-only and hands out a copy of a clicked book.
 */
public final class EnchantMenuListener implements Listener {

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // Only while the menu is the open inventory.
        if (!(event.getInventory().getHolder() instanceof EnchantMenu)) {
            return;
        }
        // Nothing is taken from or placed into the menu, and clicks in the player's own inventory
        // do nothing while it is open.
        event.setCancelled(true);
        if (event.getClickedInventory() != event.getInventory()
                || !(event.getWhoClicked() instanceof Player player)) {
            return;
        }
        // A clean book per custom enchantment on the icon, without the icon's menu name and hint.
        EnchantmentUtil.getAll(event.getCurrentItem()).forEach((ench, level) ->
                player.getInventory().addItem(EnchantmentUtil.createEnchantedBook(ench, level)));
    }
}
