// Stand-in for the server API's EnchantItemEvent (not the real server).
package org.bukkit.event.enchantment;

import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike the server API's event, this stub has no setExpLevelCost, so the level cost stays as
 * constructed, and no table block or button accessor.
 */
public class EnchantItemEvent extends Event implements Cancellable {

    private final Player enchanter;
    private final Inventory inventory;
    private final ItemStack item;
    private final int level;
    private final Map<Enchantment, Integer> enchants;
    private boolean cancelled;

    public EnchantItemEvent(Player enchanter, Inventory inventory, ItemStack item, int level,
                            Map<Enchantment, Integer> enchants) {
        this.enchanter = enchanter;
        this.inventory = inventory;
        this.item = item;
        this.level = level;
        this.enchants = enchants;
    }

    public Player getEnchanter() {
        return enchanter;
    }

    /** The enchanting table's inventory. */
    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItem() {
        return item;
    }

    public int getExpLevelCost() {
        return level;
    }

    /** The enchantments the server will add; changes to this map change them. */
    public Map<Enchantment, Integer> getEnchantsToAdd() {
        return enchants;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
