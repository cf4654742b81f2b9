/*
 * Tests the limits and refusals the features depend on, through the same server setup as the
 * feature tests. The areas covered are lore order and the glint dummy, which shelves count at the
 * table and how the top offer is raised, the ranges of table rolls, anvil level caps and
 * conflicts, lifesteal clamping, and effects that do nothing without room or without the
 * enchantment. Random table rolls are repeated enough times that a miss by chance is negligible.
 */
package com.example.customenchants;

import static org.bukkit.Material.BOOK;
import static org.bukkit.Material.DIAMOND_PICKAXE;
import static org.bukkit.Material.DIAMOND_SWORD;
import static org.bukkit.Material.ENCHANTED_BOOK;
import static org.bukkit.Material.STONE;
import static org.bukkit.enchantments.Enchantment.DAMAGE_ALL;
import static org.bukkit.enchantments.Enchantment.DAMAGE_UNDEAD;
import static org.bukkit.enchantments.Enchantment.DIG_SPEED;
import static org.bukkit.enchantments.Enchantment.DURABILITY;
import static org.bukkit.enchantments.Enchantment.SILK_TOUCH;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.example.customenchants.enchant.EnchantmentUtil;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

/** The rules, bounds and refusals that the jobs rest on, one test per part. */
class RulesTest extends ServerTestBase {

    @Test
    void loreAndGlintRules() {
        ItemStack sword = new ItemStack(DIAMOND_SWORD);
        ItemMeta meta = sword.getItemMeta();
        meta.setLore(List.of("Sharp"));
        meta.addEnchant(DURABILITY, 1, true);
        sword.setItemMeta(meta);
        player.getInventory().setItemInMainHand(sword);
        run("customenchant lifesteal 2");
        // Applying again rewrites the existing line instead of adding a second one.
        run("customenchant lifesteal 3");
        // The custom line is rewritten above the other lore; a real Unbreaking I needs no dummy.
        assertEquals(List.of(ChatColor.RED + "Lifesteal III", "Sharp"), sword.getItemMeta().getLore());
        assertTrue(sword.getItemMeta().getItemFlags().isEmpty());
        run("customenchant lifesteal 0");
        // Removing Lifesteal keeps the real Unbreaking I, since it was never the dummy.
        assertEquals(Map.of(DURABILITY, 1), sword.getItemMeta().getEnchants());

        // A real enchant arriving by anvil takes the dummy's place.
        ItemStack result = anvilResult(enchanted(DIAMOND_SWORD, "customenchant wisdom 1"), vanilla(ENCHANTED_BOOK, DAMAGE_ALL, 6));
        assertEquals(Map.of(DAMAGE_ALL, 6), result.getItemMeta().getEnchants());
        assertTrue(result.getItemMeta().getItemFlags().isEmpty());
        // The custom level from the left input is carried into the anvil result.
        assertEquals(1, level(result, "wisdom"));

        // 14 is written as X followed by IV, using the subtractive form.
        assertEquals("XIV", EnchantmentUtil.toRoman(14));
        assertEquals("IX", EnchantmentUtil.toRoman(9));
    }

    @Test
    void tableShelfRingAndCostBounds() {
        // prepare() fills the two-layer ring at distance 2 (32 places) in loop order, and the
        // shelf inside the ring and the one above it are never counted. With 15 shelves the offer
        // stays at 30, with 16 it becomes 31, with 25 it becomes 35, and an offer already at 35
        // stays at 35.
        assertEquals(30, prepare(new ItemStack(BOOK), 15, 30));
        assertEquals(31, prepare(new ItemStack(BOOK), 16, 30));
        assertEquals(35, prepare(new ItemStack(BOOK), 25, 30));
        assertEquals(35, prepare(new ItemStack(BOOK), 16, 35));
    }

    @Test
    void tableRollsStayInBounds() {
        // Without shelves each roll below wins with a chance of at least 0.145, so 200 misses in a row
        // would come by chance less than once in 10^13.
        int swordWins = 0;
        int bookWins = 0;
        int raised = 0;
        for (int i = 0; i < 200; i++) {
            Map<String, Integer> levels = new HashMap<>();
            // A sword can only win Lifesteal or Wisdom, since Telepathy does not take swords; each
            // level won must be between 1 and 3.
            EnchantmentUtil.getAll(enchant(DIAMOND_SWORD, 30, new HashMap<>()))
                    .forEach((ench, level) -> levels.put(ench.getId(), level));
            assertTrue(Set.of("lifesteal", "wisdom").containsAll(levels.keySet()));
            assertTrue(levels.values().stream().allMatch(level -> level >= 1 && level <= 3));
            swordWins += levels.isEmpty() ? 0 : 1;

            // Below Lifesteal's and Wisdom's minimum cost of 20 a book only ever gets Telepathy.
            ItemStack book = enchant(BOOK, 19, new HashMap<>());
            assertEquals(0, level(book, "lifesteal") + level(book, "wisdom"));
            // Telepathy has a maximum of 1, so this adds 1 for each win.
            bookWins += level(book, "telepathy");

            Map<org.bukkit.enchantments.Enchantment, Integer> toAdd = new HashMap<>(Map.of(DAMAGE_ALL, 9, SILK_TOUCH, 1));
            enchant(BOOK, 35, toAdd);
            assertTrue(toAdd.get(DAMAGE_ALL) <= 10);
            assertEquals(1, toAdd.get(SILK_TOUCH));
            raised += toAdd.get(DAMAGE_ALL) - 9;

            Map<org.bukkit.enchantments.Enchantment, Integer> atThirty = new HashMap<>(Map.of(DAMAGE_ALL, 5));
            // At cost 30, Sharpness V is never raised in any of the 200 rolls.
            enchant(BOOK, 30, atThirty);
            assertEquals(5, atThirty.get(DAMAGE_ALL));
        }
        // Each kind of roll must have won at least once.
        assertTrue(swordWins > 0 && bookWins > 0 && raised > 0);
    }

    @Test
    void anvilCapsAndRefusals() {
        ItemStack maxed = enchanted(DIAMOND_SWORD, "customenchant lifesteal 3");
        // Two Lifesteal III inputs would go past the maximum, so there is no result.
        assertNull(anvilResult(maxed, maxed.clone()));

        // Sharpness V plus V gives VI, past the vanilla maximum.
        assertEquals(Map.of(DAMAGE_ALL, 6),
                anvilResult(vanilla(DIAMOND_SWORD, DAMAGE_ALL, 5), vanilla(ENCHANTED_BOOK, DAMAGE_ALL, 5)).getItemMeta().getEnchants());
        // IX plus IX stops at X.
        assertEquals(Map.of(DAMAGE_ALL, 10),
                anvilResult(vanilla(DIAMOND_SWORD, DAMAGE_ALL, 9), vanilla(ENCHANTED_BOOK, DAMAGE_ALL, 9)).getItemMeta().getEnchants());
        // Smite and Sharpness conflict, so no result is offered.
        assertNull(anvilResult(vanilla(DIAMOND_SWORD, DAMAGE_UNDEAD, 1), vanilla(ENCHANTED_BOOK, DAMAGE_ALL, 6)));
        // Efficiency does not go on a sword, so no result is offered.
        assertNull(anvilResult(new ItemStack(DIAMOND_SWORD), vanilla(ENCHANTED_BOOK, DIG_SPEED, 6)));

        // The server's own result drops the left overlevel; the listener brings it back.
        ItemStack left = vanilla(DIAMOND_SWORD, DAMAGE_ALL, 7);
        EnchantmentUtil.setVanillaEnchant(left, DURABILITY, 3);
        ItemStack serverResult = vanilla(DIAMOND_SWORD, DAMAGE_ALL, 5);
        EnchantmentUtil.setVanillaEnchant(serverResult, DURABILITY, 3);
        AnvilInventory anvil = anvil(left, vanilla(ENCHANTED_BOOK, DURABILITY, 3), 38);
        // Sharpness VII from the left input comes back, and Unbreaking III plus III becomes IV.
        assertEquals(Map.of(DAMAGE_ALL, 7, DURABILITY, 4),
                call(new PrepareAnvilEvent(anvil, serverResult)).getResult().getItemMeta().getEnchants());
        tick();
        // After the tick the repair cost rises from 38 to 39.
        assertEquals(39, anvil.getRepairCost());
    }

    @Test
    void lifestealClamps() {
        enchanted(DIAMOND_SWORD, "customenchant lifesteal 3");
        player.setHealth(10);
        // Level 3 dealing only 0.5 damage heals 0.5, no more than the damage dealt.
        call(new EntityDamageByEntityEvent(player, new LivingEntity(), 0.5));
        assertEquals(10.5, player.getHealth());
        player.setHealth(19);
        call(new EntityDamageByEntityEvent(player, new LivingEntity(), 5));
        // At 19 health the heal stops at 20.
        assertEquals(20, player.getHealth());

        player.setHealth(10);
        EntityDamageByEntityEvent cancelled = new EntityDamageByEntityEvent(player, new LivingEntity(), 5);
        cancelled.setCancelled(true);
        call(cancelled);
        call(new EntityDamageByEntityEvent(player, new Entity(), 5));
        // Neither the cancelled hit nor a hit on a non-living entity heals the player.
        assertEquals(10, player.getHealth());
    }

    @Test
    void effectsLeaveTheServerAloneWithoutRoomOrEnchantment() {
        enchanted(DIAMOND_PICKAXE, "customenchant telepathy 1");
        // Slots 1 to 35 are filled with full stacks, so the only free space would be slot 0, which
        // holds the pickaxe.
        for (int slot = 1; slot < 36; slot++) {
            player.getInventory().setItem(slot, new ItemStack(STONE, 64));
        }
        Block stone = world.getBlockAt(0, 0, 0);
        stone.setType(STONE);
        call(new BlockBreakEvent(stone, player));
        // The stone that does not fit is dropped at the block.
        assertEquals(List.of(STONE), world.getDroppedItems().stream().map(ItemStack::getType).toList());
        enchanted(DIAMOND_PICKAXE);
        // A pickaxe without Telepathy leaves drops with the block.
        assertTrue(call(new BlockBreakEvent(stone, player)).isDropItems());

        LivingEntity mob = new LivingEntity();
        // Without a killer the experience is unchanged.
        assertEquals(10, call(new EntityDeathEvent(mob, 10)).getDroppedExp());
        mob.setKiller(player);
        // The killer's main hand still holds the plain pickaxe, so the experience is unchanged.
        assertEquals(10, call(new EntityDeathEvent(mob, 10)).getDroppedExp());
        enchanted(DIAMOND_SWORD, "customenchant wisdom 1");
        assertEquals(12, call(new EntityDeathEvent(mob, 10)).getDroppedExp());
    }
}
