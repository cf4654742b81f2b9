package com.example.customenchants.gui;

import com.example.customenchants.enchant.CustomEnchantment;
import com.example.customenchants.enchant.EnchantmentRegistry;
import com.example.customenchants.enchant.EnchantmentUtil;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A chest inventory listing every registered {@link CustomEnchantment} as a maxed enchanted book.
 */
public final class EnchantMenu implements InventoryHolder {

    private final Inventory inventory;

    private EnchantMenu() {
        // Size to the registry so newly-added enchantments automatically get slots (multiple of 9, max one chest).
        int count = Math.max(1, EnchantmentRegistry.all().size());
        // Rounds up to whole rows of 9 and caps at 54. For example, 10 enchantments give
        // (10+8)/9*9 = 18 slots, and 60 give 54. The count is at least 1, so an empty registry
        // still gets one 9-slot row.
        int slots = Math.min(54, (count + 8) / 9 * 9);
        // The menu is its own holder, so getHolder() on this inventory returns this EnchantMenu.
        this.inventory = Bukkit.createInventory(this, slots,
                ChatColor.DARK_PURPLE + "Custom Enchantments" + ChatColor.DARK_GRAY + " (admin)");

        for (CustomEnchantment ce : EnchantmentRegistry.all()) {
            // Books fill the first free slot in registry order. Any past the 54th do not fit and
            // get no icon.
            inventory.addItem(createMenuBook(ce));
        }
        // Empty leftover slots stay empty — no filler item.
    }

    /** Builds the menu icon: a maxed custom enchanted book with a friendly name. */
    private static ItemStack createMenuBook(CustomEnchantment ce) {
        ItemStack book = EnchantmentUtil.createEnchantedBook(ce, ce.getMaxLevel());
        ItemMeta meta = book.getItemMeta();
        // Without meta the book is returned as built, with no menu name or click hint.
        if (meta != null) {
            meta.setDisplayName(ChatColor.LIGHT_PURPLE + EnchantmentUtil.displayLevel(ce, ce.getMaxLevel())
                    + ChatColor.GRAY + " (Book)");
            // Existing lore from the book is kept, and the click hint goes last.
            List<String> lore = meta.getLore() != null
                    ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
            lore.add(ChatColor.DARK_GRAY + "Click to receive a copy.");
            meta.setLore(lore);
            book.setItemMeta(meta);
        }
        return book;
    }

    /** Opens the menu for {@code player}. */
    public static void open(Player player) {
        // A new menu is built on every open, so registry changes show up the next time it opens.
        player.openInventory(new EnchantMenu().getInventory());
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
