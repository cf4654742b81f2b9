package com.example.customenchants;

import com.example.customenchants.command.CustomEnchantCommand;
import com.example.customenchants.enchant.EnchantmentRegistry;
import com.example.customenchants.enchant.EnchantmentUtil;
import com.example.customenchants.gui.EnchantMenuListener;
import com.example.customenchants.listener.AnvilListener;
import com.example.customenchants.listener.EnchantingTableListener;
import com.example.customenchants.listener.LifestealEffectListener;
import com.example.customenchants.listener.TelepathyEffectListener;
import com.example.customenchants.listener.WisdomEffectListener;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Entry point of the CustomEnchants plugin.
 *
 * <p>Responsibilities:</p>
 * <ul>
 *   <li>Initialise shared services ({@link EnchantmentUtil}, {@link EnchantmentRegistry}).</li>
 *   <li>Register every Bukkit listener (table, anvil, passive effects, menu).</li>
 *   <li>Bind the {@code /customenchant} command.</li>
 * </ul>
 */
public final class CustomEnchantsPlugin extends JavaPlugin {

    /**
     * Set in onEnable and cleared in onDisable, so getInstance returns null before enable and
     * after disable.
     */
    private static CustomEnchantsPlugin instance;

    public static CustomEnchantsPlugin getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;

        // Shared services first.
        EnchantmentUtil.init(this);
        // EnchantmentUtil.init must run first: it sets the glint key that apply, refreshGlint and
        // getVanillaEnchants read, and the listeners and command registered below may call these.
        EnchantmentRegistry.registerDefaults(this);

        // Listeners for table / anvil behaviour.
        getServer().getPluginManager().registerEvents(new EnchantingTableListener(this), this);
        getServer().getPluginManager().registerEvents(new AnvilListener(this), this);

        // Passive enchantment effects — one listener class per enchantment.
        getServer().getPluginManager().registerEvents(new LifestealEffectListener(), this);
        getServer().getPluginManager().registerEvents(new TelepathyEffectListener(), this);
        getServer().getPluginManager().registerEvents(new WisdomEffectListener(), this);

        // In-game GUI menu.
        getServer().getPluginManager().registerEvents(new EnchantMenuListener(), this);

        // Command (with both executor and tab completer).
        PluginCommand cmd = getCommand("customenchant");
        if (cmd == null) {
            // plugin.yml lacks the command. The plugin still loads; only the
            // command is unavailable, so log a clear error instead of failing.
            getLogger().severe("Command 'customenchant' is missing from plugin.yml! "
                    + "The command will not work. Check that plugin.yml is intact in the jar.");
        } else {
            // A single handler instance serves both execution and tab completion.
            CustomEnchantCommand handler = new CustomEnchantCommand();
            cmd.setExecutor(handler);
            cmd.setTabCompleter(handler);
        }

        // The count is whatever registerDefaults put into the registry.
        getLogger().info("CustomEnchants enabled with "
                + EnchantmentRegistry.all().size() + " custom enchantment(s).");
    }

    @Override
    public void onDisable() {
        getLogger().info("CustomEnchants disabled.");
        // Cleared so getInstance no longer hands out a disabled plugin.
        instance = null;
    }
}
