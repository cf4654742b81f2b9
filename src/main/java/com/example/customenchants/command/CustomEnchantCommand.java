package com.example.customenchants.command;

import com.example.customenchants.enchant.CustomEnchantment;
import com.example.customenchants.enchant.EnchantmentRegistry;
import com.example.customenchants.enchant.EnchantmentUtil;
import com.example.customenchants.gui.EnchantMenu;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Lets a player apply a custom enchantment to the item in their hand, e.g.<br>
 * {@code /customenchant <enchant> <level>}<br>
 * {@code /customenchant menu}<br>
 * A level of {@code 0} removes the enchantment.
 *
 * <p>Also provides tab completion for enchant names and level numbers.</p>
 *
 * <p>Every enchantment in {@link EnchantmentRegistry} shows up in this command
 * and its tab completions.</p>
 */
public final class CustomEnchantCommand implements TabExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and command blocks get a message here because the command needs a held item.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }

        // /customenchant menu — open the in-game menu.
        if (args.length == 1 && args[0].equalsIgnoreCase("menu")) {
            EnchantMenu.open(player);
            return true;
        }

        // Anything other than exactly two arguments, including none, prints usage and the
        // registered ids. The single word "menu" was already handled above.
        if (args.length != 2) {
            player.sendMessage(ChatColor.RED + "Usage: /" + label + " <enchant> <level>  or  /" + label + " menu");
            player.sendMessage(ChatColor.RED + "Available: " + ChatColor.YELLOW
                    + String.join(", ", EnchantmentRegistry.all().stream()
                            .map(CustomEnchantment::getId).toList()));
            return true;
        }

        CustomEnchantment ench = EnchantmentRegistry.byId(args[0]);
        if (ench == null) {
            player.sendMessage(ChatColor.RED + "Unknown enchantment: " + args[0]);
            return true;
        }

        int level;
        try {
            level = Integer.parseInt(args[1]);
        } catch (NumberFormatException ex) {
            player.sendMessage(ChatColor.RED + "Level must be a number.");
            return true;
        }
        // Level 0 is accepted and means removal. The upper bound is per enchantment, so an
        // out-of-range level is rejected here rather than clamped by apply.
        if (level < 0 || level > ench.getMaxLevel()) {
            player.sendMessage(ChatColor.RED + "Level must be between 0 (remove) and "
                    + ench.getMaxLevel() + ".");
            return true;
        }

        ItemStack held = player.getInventory().getItemInMainHand();
        // canCarry also accepts BOOK and ENCHANTED_BOOK. The AIR check covers an empty hand.
        if (held.getType() == Material.AIR || !ench.canCarry(held)) {
            player.sendMessage(ChatColor.RED + "Hold a compatible item (or a book) first.");
            return true;
        }

        // One book of the held stack becomes the new enchanted book; level 0 leaves a plain book plain.
        if (held.getType() == Material.BOOK && level > 0) {
            // Turn a plain Book into an Enchanted Book carrying this enchantment.
            player.getInventory().setItemInMainHand(
                    EnchantmentUtil.createEnchantedBook(ench, level));
            // The other books go back to the inventory, or drop if it is full.
            if (held.getAmount() > 1) {
                held.setAmount(held.getAmount() - 1);
                for (ItemStack leftover : player.getInventory().addItem(held).values()) {
                    player.getWorld().dropItemNaturally(player.getLocation(), leftover);
                }
            }
        } else {
            // Plain books at level 0, enchanted books and compatible items go through apply, which
            // also rewrites the custom lore and the glint.
            EnchantmentUtil.apply(held, ench, level);
        }
        player.sendMessage(level == 0
                ? ChatColor.GREEN + "Removed " + ench.getDisplayName() + "."
                : ChatColor.GREEN + "Applied " + EnchantmentUtil.displayLevel(ench, level) + ".");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Matching is by prefix on the lower-cased input. Ids are stored lower-case, so matching
        // ignores case.
        if (args.length == 1) {
            List<String> options = new ArrayList<>();
            // Offer the "menu" keyword alongside the enchantment names.
            if ("menu".startsWith(args[0].toLowerCase())) {
                options.add("menu");
            }
            for (CustomEnchantment ench : EnchantmentRegistry.all()) {
                if (ench.getId().startsWith(args[0].toLowerCase())) {
                    options.add(ench.getId());
                }
            }
            return options;
        }
        // No level completions after "menu".
        if (args.length == 2 && !args[0].equalsIgnoreCase("menu")) {
            CustomEnchantment ench = EnchantmentRegistry.byId(args[0]);
            // An unknown id still offers levels 1 to 10. Level 0 (remove) is never offered.
            int max = ench != null ? ench.getMaxLevel() : 10;
            List<String> levels = new ArrayList<>();
            for (int i = 1; i <= max; i++) levels.add(String.valueOf(i));
            return levels;
        }
        return List.of();
    }
}
