package com.example.customenchants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentOffer;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.enchantment.PrepareItemEnchantEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.EnchantingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import com.example.customenchants.enchant.EnchantmentUtil;

/** Starts the stand-in server with the plug-in from plugin.yml, and gives the jobs a player and a world. */
abstract class ServerTestBase {

    /** Held here so the plug-in's logger, and the handler that records its lines, stay. */
    static final Logger LOG = Logger.getLogger("CustomEnchants");
    static final List<String> LOGGED = new ArrayList<>();

    static {
        LOG.addHandler(new Handler() {
            @Override public void publish(LogRecord record) { LOGGED.add(record.getMessage()); }
            @Override public void flush() {}
            @Override public void close() {}
        });
    }

    Server server;
    final Player player = new Player();
    final World world = new World();

    @BeforeEach
    void startServer() throws ReflectiveOperationException {
        LOGGED.clear();
        server = new Server();
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    /** Runs a command line as the player and returns its last message, without colours. */
    String run(String commandLine) {
        server.dispatchCommand(player, commandLine);
        List<String> messages = player.getMessages();
        return ChatColor.stripColor(messages.get(messages.size() - 1));
    }

    /** Puts a new stack in the main hand, runs the commands and returns what the hand then holds. */
    ItemStack enchanted(Material type, String... commandLines) {
        player.getInventory().setItemInMainHand(new ItemStack(type));
        for (String commandLine : commandLines) {
            run(commandLine);
        }
        return player.getInventory().getItemInMainHand();
    }

    <E extends Event> E call(E event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    void tick() {
        server.getScheduler().tick();
    }

    /** The level a custom enchantment's PDC entry holds, 0 when absent. */
    static int level(ItemStack item, String id) {
        Integer level = item.getItemMeta().getPersistentDataContainer()
                .get(new NamespacedKey(CustomEnchantsPlugin.getInstance(), "ench_" + id), PersistentDataType.INTEGER);
        return level == null ? 0 : level;
    }

    static boolean hasGlintDummy(ItemStack item) {
        return item.getItemMeta().getPersistentDataContainer()
                .has(new NamespacedKey(CustomEnchantsPlugin.getInstance(), "glint_dummy"), PersistentDataType.BYTE);
    }

    static ItemStack vanilla(Material type, Enchantment ench, int level) {
        ItemStack item = new ItemStack(type);
        EnchantmentUtil.setVanillaEnchant(item, ench, level);
        return item;
    }

    /**
     * Prepares the table with that many shelves in its ring (and some inside it and above it, which
     * never count) and a top offer of that cost. Returns the top offer's cost then, -1 if cancelled.
     */
    int prepare(ItemStack item, int shelves, int topCost) {
        Block table = new World().getBlockAt(0, 0, 0);
        table.getRelative(1, 0, 1).setType(Material.BOOKSHELF);
        table.getRelative(2, 2, 2).setType(Material.BOOKSHELF);
        for (int y = 0; y <= 1; y++) {
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) {
                    if ((Math.abs(x) == 2 || Math.abs(z) == 2) && shelves-- > 0) {
                        table.getRelative(x, y, z).setType(Material.BOOKSHELF);
                    }
                }
            }
        }
        EnchantmentOffer top = new EnchantmentOffer(Enchantment.DAMAGE_ALL, 1, topCost);
        PrepareItemEnchantEvent event = call(new PrepareItemEnchantEvent(player, table, item,
                new EnchantmentOffer[] {null, null, top}));
        return event.isCancelled() ? -1 : top.getCost();
    }

    /** Enchants a new stack at the table as the server does, then one tick passes; returns the table's item. */
    ItemStack enchant(Material type, int cost, Map<Enchantment, Integer> enchantsToAdd) {
        EnchantingInventory table = new EnchantingInventory();
        table.setItem(new ItemStack(type));
        call(new EnchantItemEvent(player, table, table.getItem(), cost, enchantsToAdd));
        table.setItem(new ItemStack(type == Material.BOOK ? Material.ENCHANTED_BOOK : type));
        tick();
        return table.getItem();
    }

    /** An anvil holding the two inputs at that repair cost. */
    static AnvilInventory anvil(ItemStack left, ItemStack right, int repairCost) {
        AnvilInventory anvil = new AnvilInventory();
        anvil.setItem(0, left);
        anvil.setItem(1, right);
        anvil.setRepairCost(repairCost);
        return anvil;
    }

    /** The anvil's result when the server itself offers none. */
    ItemStack anvilResult(ItemStack left, ItemStack right) {
        return call(new PrepareAnvilEvent(anvil(left, right, 0), null)).getResult();
    }
}
