package com.example.customenchants.listener;

import com.example.customenchants.enchant.CustomEnchantment;
import com.example.customenchants.enchant.EnchantmentRegistry;
import com.example.customenchants.enchant.EnchantmentUtil;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

/**
 * Implements the {@code wisdom} enchantment: a mob killed by a player whose weapon carries Wisdom
 * drops more experience, rounded down.
 */
public final class WisdomEffectListener implements Listener {

    /** Extra experience per level of Wisdom, as a share of the experience dropped. */
    private static final double BONUS_PER_LEVEL = 0.25D;

    @EventHandler
    public void onKill(EntityDeathEvent event) {
        // Kills by a player only.
        Player killer = event.getEntity().getKiller();
        if (killer == null) {
            return;
        }

        // Looked up on each kill. If the id is not registered, the effect does nothing.
        CustomEnchantment wisdom = EnchantmentRegistry.byId("wisdom");
        if (wisdom == null) {
            return;
        }

        // Only the main hand counts.
        int level = EnchantmentUtil.getLevel(killer.getInventory().getItemInMainHand(), wisdom);
        if (level <= 0) {
            return;
        }

        event.setDroppedExp((int) (event.getDroppedExp() * (1 + level * BONUS_PER_LEVEL)));
    }
}
