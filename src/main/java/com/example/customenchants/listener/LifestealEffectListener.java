package com.example.customenchants.listener;

import com.example.customenchants.enchant.CustomEnchantment;
import com.example.customenchants.enchant.EnchantmentRegistry;
import com.example.customenchants.enchant.EnchantmentUtil;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Implements the {@code lifesteal} enchantment: when a player deals melee damage to another entity
 * with a weapon carrying Lifesteal, the attacker heals by {@code level HP} (half a heart per level),
 * capped at their maximum health.
 *
 * <p>Fires at {@link EventPriority#MONITOR} with {@code ignoreCancelled = true} so it runs after other
 * damage listeners and only heals for hits that were not cancelled.
 */
public final class LifestealEffectListener implements Listener {

    /**
     * Heal granted per level of Lifesteal on a successful hit, in HP. One heart = 2 HP.
     */
    private static final double HEAL_PER_LEVEL = 1.0D;

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onMeleeHit(EntityDamageByEntityEvent event) {
        // Melee hits only: a player lands the blow.
        if (!(event.getDamager() instanceof Player attacker)) {
            return;
        }
        // Must actually hit a living entity.
        if (!(event.getEntity() instanceof LivingEntity)) {
            return;
        }

        // Looked up on each hit. If the id is not registered, the effect does nothing.
        CustomEnchantment lifesteal = EnchantmentRegistry.byId("lifesteal");
        if (lifesteal == null) {
            return;
        }

        // Only the main hand counts. An off-hand weapon never heals.
        ItemStack weapon = attacker.getInventory().getItemInMainHand();
        int level = EnchantmentUtil.getLevel(weapon, lifesteal);
        if (level <= 0) {
            return;
        }

        // Never heal for more damage than was actually dealt by this hit.
        double heal = Math.min(level * HEAL_PER_LEVEL, event.getFinalDamage());
        if (heal <= 0.0D) {
            return;
        }

        AttributeInstance maxHealthAttr = attacker.getAttribute(Attribute.GENERIC_MAX_HEALTH);
        // Uses 20 HP, the default player maximum, if the attribute is missing.
        double maxHealth = maxHealthAttr != null ? maxHealthAttr.getValue() : 20.0D;
        // Clamped because setHealth rejects values above maximum health.
        attacker.setHealth(Math.min(attacker.getHealth() + heal, maxHealth));
    }
}
