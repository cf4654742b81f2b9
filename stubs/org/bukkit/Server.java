// Stand-in for the game server that hosts the plug-in (not the real server). It loads the plug-in that
// plugin.yml names, binds its commands, delivers events through its PluginManager and runs next-tick
// tasks through its scheduler. Its main is the console start of the README.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final JavaPlugin plugin;

    /** Loads the plug-in that plugin.yml on the class path names, binds its commands and enables it. */
    public Server() throws ReflectiveOperationException {
        Bukkit.setServer(this);
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, (String) description.get("name"));
        Map<?, ?> declared = (Map<?, ?>) description.getOrDefault("commands", Map.of());
        declared.keySet().forEach(name -> commands.put((String) name, new PluginCommand()));
        plugin.onEnable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    /** Runs a command line (without its slash); false when no such command is bound. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        return command != null && command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * Host side: the player clicks a raw slot of the open view, the open inventory's slots first, then
     * the player's own. A click no listener cancels picks the item up out of its slot.
     */
    public void click(Player player, int rawSlot) {
        Inventory top = player.getOpenInventory();
        Inventory clicked = rawSlot < top.getSize() ? top : player.getInventory();
        int slot = clicked == top ? rawSlot : rawSlot - top.getSize();
        InventoryClickEvent event = new InventoryClickEvent(player, top, clicked, slot);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            clicked.setItem(slot, null);
        }
    }

    /** Disables the plug-in. */
    public void stop() {
        plugin.onDisable();
    }

    /** Console start: enables the plug-in for one player and plays the lines of standard input. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        Server server = new Server();
        Player player = new Player();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        int seen = 0;
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String[] words = line.trim().split("\\s+");
            System.out.println("> " + line);
            try {
                if (line.startsWith("/")) {
                    server.dispatchCommand(player, line.substring(1));
                } else if (words[0].equals("hold")) {
                    int amount = words.length > 2 ? Integer.parseInt(words[2]) : 1;
                    player.getInventory().setItemInMainHand(new ItemStack(Material.valueOf(words[1]), amount));
                } else if (words[0].equals("click")) {
                    server.click(player, Integer.parseInt(words[1]));
                } else {
                    System.out.println("Type /<command>, hold <MATERIAL> [amount] or click <slot>.");
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            List<String> messages = player.getMessages();
            for (; seen < messages.size(); seen++) {
                System.out.println("message: " + ChatColor.stripColor(messages.get(seen)));
            }
            System.out.println("hand: " + ChatColor.stripColor(player.getInventory().getItemInMainHand().toString()));
            printSlots("inventory", player.getInventory(), 1);
            Inventory open = player.getOpenInventory();
            if (open != null) {
                System.out.println("open: " + ChatColor.stripColor(open.getTitle()) + ", " + open.getSize() + " slots");
                printSlots("open", open, 0);
            }
        }
        server.stop();
    }

    private static void printSlots(String label, Inventory inventory, int from) {
        for (int slot = from; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                System.out.println(label + "[" + slot + "]: " + ChatColor.stripColor(inventory.getItem(slot).toString()));
            }
        }
    }
}
