/*
 * Tests each feature of the plug-in end to end through a freshly started server. Commands are
 * dispatched as the player, and events go through the plugin manager. The scheduler is ticked
 * where a listener's change only lands on the next tick. Results are read back from the item: the
 * per-enchantment PDC level via level(), lore lines, the vanilla enchant map, item flags and the
 * glint-dummy marker. Messages are compared with colours stripped.
 */
package com.example.customenchants;

import static org.bukkit.Material.BOOK;
import static org.bukkit.Material.DIAMOND_PICKAXE;
import static org.bukkit.Material.DIAMOND_SWORD;
import static org.bukkit.Material.ENCHANTED_BOOK;
import static org.bukkit.Material.STONE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.example.customenchants.gui.EnchantMenuListener;
import com.example.customenchants.listener.AnvilListener;
import com.example.customenchants.listener.EnchantingTableListener;
import com.example.customenchants.listener.LifestealEffectListener;
import com.example.customenchants.listener.TelepathyEffectListener;
import com.example.customenchants.listener.WisdomEffectListener;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

/** One test per job of the plug-in, each through the server that loaded it. */
class JobsTest extends ServerTestBase {

    @Test
    void enableBindsEverythingAndDisableForgetsTheInstance() {
        // The count in the log line is the three defaults that
        // EnchantmentRegistry.registerDefaults puts in.
        assertTrue(LOGGED.contains("CustomEnchants enabled with 3 custom enchantment(s)."));
        // The list is compared in order, so registering the listeners in another order, or adding
        // one, fails here.
        assertEquals(List.of(EnchantingTableListener.class, AnvilListener.class, LifestealEffectListener.class,
                        TelepathyEffectListener.class, WisdomEffectListener.class, EnchantMenuListener.class),
                server.getPluginManager().getListeners().stream().map(Object::getClass).toList());
        // With no arguments the command answers with the registered ids in registration order.
        assertEquals("Available: lifesteal, telepathy, wisdom", run("customenchant"));
        assertNotNull(CustomEnchantsPlugin.getInstance());
        // Stopping the server disables the plug-in, and the assertion after it expects the static
        // instance to be gone.
        server.stop();
        assertNull(CustomEnchantsPlugin.getInstance());
    }

    @Test
    void applyStoresLevelLoreAndGlintDummy() {
        player.getInventory().setItemInMainHand(new ItemStack(DIAMOND_SWORD));
        // The id is given in upper case and still found, because byId lowercases it; level 2 is
        // shown as the numeral II.
        assertEquals("Applied Lifesteal II.", run("customenchant LIFESTEAL 2"));
        ItemStack sword = player.getInventory().getItemInMainHand();
        ItemMeta meta = sword.getItemMeta();
        assertEquals(2, level(sword, "lifesteal"));
        assertEquals(List.of(ChatColor.RED + "Lifesteal II"), meta.getLore());
        assertEquals(Map.of(Enchantment.DURABILITY, 1), meta.getEnchants());
        assertTrue(meta.getItemFlags().contains(ItemFlag.HIDE_ENCHANTS));
        assertTrue(hasGlintDummy(sword));
    }

    @Test
    void bookTurnsIntoCustomEnchantedBook() {
        // A plain BOOK comes back as an ENCHANTED_BOOK, and it carries no vanilla enchant and no
        // dummy marker.
        ItemStack book = enchanted(BOOK, "customenchant wisdom 3");
        assertEquals(ENCHANTED_BOOK, book.getType());
        assertEquals(3, level(book, "wisdom"));
        assertEquals(List.of(ChatColor.GREEN + "Wisdom III"), book.getItemMeta().getLore());
        assertTrue(book.getItemMeta().getEnchants().isEmpty());
        assertFalse(hasGlintDummy(book));
    }

    @Test
    void levelZeroRemovesEnchantmentAndKeepsOtherLore() {
        ItemStack sword = new ItemStack(DIAMOND_SWORD);
        ItemMeta meta = sword.getItemMeta();
        meta.setLore(List.of("Sharp"));
        sword.setItemMeta(meta);
        player.getInventory().setItemInMainHand(sword);
        run("customenchant lifesteal 2");
        assertEquals("Removed Lifesteal.", run("customenchant lifesteal 0"));
        // The same sword object is read after the command, so this relies on the command changing
        // the held stack rather than swapping in a new one.
        assertEquals(0, level(sword, "lifesteal"));
        // Only the custom line is taken out; lore the item had before stays.
        assertEquals(List.of("Sharp"), sword.getItemMeta().getLore());
        assertTrue(sword.getItemMeta().getEnchants().isEmpty());
        // The dummy, its hiding flag and its marker are all removed together with the last custom
        // enchantment.
        assertTrue(sword.getItemMeta().getItemFlags().isEmpty());
        assertFalse(hasGlintDummy(sword));
    }

    @Test
    void commandMistakesAnswerAndLeaveTheItem() {
        List<String> console = new ArrayList<>();
        // The console sender is a lambda that collects messages, so the refusal shows up in the
        // list with its red colour.
        server.dispatchCommand(console::add, "customenchant lifesteal 1");
        assertEquals(List.of(ChatColor.RED + "Only players can use this command."), console);

        // Too many arguments send two messages: the usage line and then the list of ids. run()
        // returns the last one, so the usage is read at size() - 2.
        assertEquals("Available: lifesteal, telepathy, wisdom", run("customenchant lifesteal 1 2"));
        assertEquals("Usage: /customenchant <enchant> <level>  or  /customenchant menu",
                ChatColor.stripColor(player.getMessages().get(player.getMessages().size() - 2)));
        assertEquals("Unknown enchantment: nope", run("customenchant nope 1"));
        // The hand is still empty here, so the item check fails before any level check.
        assertEquals("Hold a compatible item (or a book) first.", run("customenchant lifesteal 1"));

        // With no command lines, enchanted() only puts a fresh sword in the main hand.
        ItemStack sword = enchanted(DIAMOND_SWORD);
        assertEquals("Level must be a number.", run("customenchant lifesteal x"));
        // The upper bound 3 is Lifesteal's maximum level, and 0 is accepted as removal.
        assertEquals("Level must be between 0 (remove) and 3.", run("customenchant lifesteal 4"));
        // Telepathy only takes pickaxes, shovels, axes and hoes, so a sword is refused.
        assertEquals("Hold a compatible item (or a book) first.", run("customenchant telepathy 1"));
        // None of the refusals touched the sword, so it never got item meta.
        assertFalse(sword.hasItemMeta());

        // STONE ends in none of the tool suffixes, so every enchantment refuses it.
        ItemStack stone = enchanted(STONE);
        assertEquals("Hold a compatible item (or a book) first.", run("customenchant lifesteal 1"));
        assertFalse(stone.hasItemMeta());
    }

    @Test
    void tabCompletionOffersIdsAndLevels() {
        PluginCommand command = server.getPluginCommand("customenchant");
        // The first argument offers "menu" ahead of the ids in registration order.
        assertEquals(List.of("menu", "lifesteal", "telepathy", "wisdom"),
                command.tabComplete(player, "customenchant", new String[] {""}));
        // Matching ignores case, so "T" finds telepathy.
        assertEquals(List.of("telepathy"), command.tabComplete(player, "customenchant", new String[] {"T"}));
        // The level choices run from 1 to the named enchantment's maximum, and the id is found
        // regardless of case.
        assertEquals(List.of("1", "2", "3"), command.tabComplete(player, "customenchant", new String[] {"Lifesteal", ""}));
        // For an unknown id the level choices fall back to 1 through 10.
        assertEquals(List.of("1", "2", "3", "4", "5", "6", "7", "8", "9", "10"),
                command.tabComplete(player, "customenchant", new String[] {"nope", ""}));
        assertEquals(List.of(), command.tabComplete(player, "customenchant", new String[] {"menu", ""}));
    }

    @Test
    void menuShowsOneMaxedBookPerEnchantment() {
        // The menu has nine slots and holds one book per registered enchantment at its maximum
        // level (3, 1, 3), in registration order; the remaining slots are empty.
        server.dispatchCommand(player, "customenchant menu");
        Inventory menu = player.getOpenInventory();
        assertEquals("Custom Enchantments (admin)", ChatColor.stripColor(menu.getTitle()));
        assertEquals(9, menu.getSize());
        assertEquals(3, level(menu.getItem(0), "lifesteal"));
        assertEquals(1, level(menu.getItem(1), "telepathy"));
        assertEquals(3, level(menu.getItem(2), "wisdom"));
        assertEquals(ENCHANTED_BOOK, menu.getItem(2).getType());
        assertNull(menu.getItem(3));
    }

    @Test
    void clickingMenuBookGivesCleanCopy() {
        server.dispatchCommand(player, "customenchant menu");
        Inventory menu = player.getOpenInventory();
        ItemStack icon = menu.getItem(0);
        // The click is cancelled, so the icon stays in place as the very same object, and the copy
        // lands in the first free slot of the player's inventory.
        server.click(player, 0);
        assertSame(icon, menu.getItem(0));
        ItemStack received = player.getInventory().getItem(0);
        assertEquals(ENCHANTED_BOOK, received.getType());
        assertEquals(3, level(received, "lifesteal"));
        assertEquals(List.of(ChatColor.RED + "Lifesteal III"), received.getItemMeta().getLore());
        // The copy is built fresh by createEnchantedBook, so it has the lore line but not the
        // icon's display name.
        assertNull(received.getItemMeta().getDisplayName());

        // Slot 9 lies past the nine menu slots and slot 5 is an empty menu slot; neither click
        // gives a book.
        server.click(player, 9);
        server.click(player, 5);
        assertSame(received, player.getInventory().getItem(0));
        assertNull(player.getInventory().getItem(1));
    }

    @Test
    void tablePrepareRefusesCustomItemsAndRaisesTopOffer() {
        // An item that already has a custom enchantment is refused at the table, so prepare()
        // reports -1.
        assertEquals(-1, prepare(enchanted(DIAMOND_SWORD, "customenchant lifesteal 1"), 20, 30));
        // With 20 shelves in the ring the top offer rises from 30 to 35.
        assertEquals(35, prepare(new ItemStack(DIAMOND_SWORD), 20, 30));
    }

    @Test
    void tableEnchantChargesSurplusAndAppliesCustomEnchantsNextTick() {
        // prepare() records the player's 25 shelves, and the enchant below is rolled with that
        // count.
        prepare(new ItemStack(BOOK), 25, 30);
        player.setLevel(200);
        Map<Enchantment, Integer> toAdd = new HashMap<>(Map.of(Enchantment.DAMAGE_ALL, 5, Enchantment.SILK_TOUCH, 1));
        // 25 shelves and cost 140 make every custom chance at least 1, at the highest level.
        ItemStack book = enchant(BOOK, 140, toAdd);
        // 200 - 90 = 110, which is the part of the cost 140 above 30.
        assertEquals(90, player.getLevel());
        // Every custom enchantment is won at its maximum level.
        assertEquals(List.of(3, 1, 3), List.of(level(book, "lifesteal"), level(book, "telepathy"), level(book, "wisdom")));
        // Sharpness V may be raised, though never past X.
        assertTrue(toAdd.get(Enchantment.DAMAGE_ALL) >= 5 && toAdd.get(Enchantment.DAMAGE_ALL) <= 10);
        assertEquals(1, toAdd.get(Enchantment.SILK_TOUCH));
    }

    @Test
    void anvilCopiesBookEnchantsAndRaisesRepairCostNextTick() {
        ItemStack sword = enchanted(DIAMOND_SWORD, "customenchant lifesteal 2");
        ItemStack book = enchanted(BOOK, "customenchant lifesteal 2", "customenchant wisdom 1");
        // The anvil starts at repair cost 5, and no result comes from the server, so the listener
        // builds one.
        AnvilInventory anvil = anvil(sword, book, 5);
        ItemStack result = call(new PrepareAnvilEvent(anvil, null)).getResult();
        assertEquals(3, level(result, "lifesteal"));
        assertEquals(1, level(result, "wisdom"));
        // Lore follows registration order, not the order on either input.
        assertEquals(List.of(ChatColor.RED + "Lifesteal III", ChatColor.GREEN + "Wisdom I"), result.getItemMeta().getLore());
        // The left input keeps its own level; only the result changes.
        assertEquals(2, level(sword, "lifesteal"));
        assertEquals(5, anvil.getRepairCost());
        tick();
        assertEquals(5 + 3 * 2 + 1 * 2, anvil.getRepairCost());
    }

    @Test
    void lifestealHealsAttacker() {
        enchanted(DIAMOND_SWORD, "customenchant lifesteal 2");
        player.setHealth(10);
        call(new EntityDamageByEntityEvent(player, new LivingEntity(), 5));
        // Lifesteal II dealing 5 damage heals 2, from 10 up to 12.
        assertEquals(12, player.getHealth());
    }

    @Test
    void telepathyPutsDropsIntoInventory() {
        enchanted(DIAMOND_PICKAXE, "customenchant telepathy 1");
        Block stone = world.getBlockAt(0, 0, 0);
        stone.setType(STONE);
        // The block's own drops are switched off, and its stone goes to slot 1 because slot 0
        // holds the pickaxe.
        assertFalse(call(new BlockBreakEvent(stone, player)).isDropItems());
        assertEquals(STONE, player.getInventory().getItem(1).getType());
        assertTrue(world.getDroppedItems().isEmpty());
    }

    @Test
    void wisdomRaisesDroppedExperience() {
        enchanted(DIAMOND_SWORD, "customenchant wisdom 2");
        LivingEntity mob = new LivingEntity();
        mob.setKiller(player);
        // Wisdom II adds 2 * 0.25 of 10, so the mob drops 15.
        assertEquals(15, call(new EntityDeathEvent(mob, 10)).getDroppedExp());
    }

    @Test
    void quitForgetsBookshelfCount() {
        prepare(new ItemStack(BOOK), 25, 30);
        // Leaving the server should clear the recorded shelf count for the player.
        call(new PlayerQuitEvent(player));
        // With the 25 shelves every roll at cost 140 wins Telepathy; with none each wins at 0.75, so
        // 100 wins in a row would come by chance once in 10^12.
        int missed = 0;
        for (int i = 0; i < 100; i++) {
            missed += level(enchant(BOOK, 140, new HashMap<>()), "telepathy") == 0 ? 1 : 0;
        }
        // If the count survived the quit, every roll would win Telepathy and missed would stay 0.
        assertTrue(missed > 0);
    }
}
