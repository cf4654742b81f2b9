// Stand-in for the server API's PrepareItemEnchantEvent (not the real server).
package org.bukkit.event.enchantment;

import org.bukkit.block.Block;
import org.bukkit.enchantments.EnchantmentOffer;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike the server API's event, this stub has no bookshelf bonus or offered-cost array; offers
 * change only through getOffers.
 */
public class PrepareItemEnchantEvent extends Event implements Cancellable {

    private final Player enchanter;
    private final Block table;
    private final ItemStack item;
    private final EnchantmentOffer[] offers;
    private boolean cancelled;

    public PrepareItemEnchantEvent(Player enchanter, Block table, ItemStack item, EnchantmentOffer[] offers) {
        this.enchanter = enchanter;
        this.table = table;
        this.item = item;
        this.offers = offers;
    }

    public Player getEnchanter() {
        return enchanter;
    }

    public Block getEnchantBlock() {
        return table;
    }

    public ItemStack getItem() {
        return item;
    }

    /** The three offers, lowest first; an entry is null where no offer is shown. */
    public EnchantmentOffer[] getOffers() {
        return offers;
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
