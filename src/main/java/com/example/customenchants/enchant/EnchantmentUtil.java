package com.example.customenchants.enchant;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

/**
 * Helpers for reading / writing custom enchantments on item stacks.
 *
 * <h3>Two layers</h3>
 * <ol>
 *   <li><b>Real vanilla enchants</b> (Sharpness, Protection, …) come from
 *       {@link ItemMeta#getEnchants()} (or stored enchants for a book).</li>
 *   <li><b>Custom enchants</b> have no real {@link Enchantment} constant, so
 *       the level is stored in the item's PDC under a per-enchantment key, and
 *       the lore line shows the coloured display name.</li>
 * </ol>
 *
 * <h3>Enchant glint</h3>
 * An item with at least one custom enchantment and no real vanilla enchant
 * gets a hidden dummy enchant (Unbreaking 1) so it still shows the glint; when
 * a real vanilla enchant exists, no dummy is needed. Books are left alone.
 */
public final class EnchantmentUtil {

    public static final int UNCAPPED_VANILLA_MAX = 10;

    private static final Enchantment GLINT_ENCHANT = Enchantment.DURABILITY;

    /**
     * Null until init runs, and must be set before any method here that reads the glint marker.
     */
    private static NamespacedKey glintKey;

    private EnchantmentUtil() {}

    public static void init(Plugin plugin) {
        glintKey = new NamespacedKey(plugin, "glint_dummy");
    }

    // ------------------------------------------------------------------
    // Custom enchants (PDC-backed).
    // ------------------------------------------------------------------

    /** Reads the stored level of a custom enchantment. Returns 0 if absent. */
    public static int getLevel(ItemStack item, CustomEnchantment ench) {
        // hasItemMeta is checked first so a stack without meta is not given one just to read it.
        if (item == null || ench == null || !item.hasItemMeta()) return 0;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return 0;
        Integer level = meta.getPersistentDataContainer().get(ench.getPdcKey(), PersistentDataType.INTEGER);
        return level == null ? 0 : level;
    }

    /** All custom enchants currently present on the item. */
    public static Map<CustomEnchantment, Integer> getAll(ItemStack item) {
        // Insertion order follows registry order. Levels of 0 or less count as absent.
        Map<CustomEnchantment, Integer> found = new LinkedHashMap<>();
        if (item == null || !item.hasItemMeta()) return found;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return found;
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        for (CustomEnchantment ench : EnchantmentRegistry.all()) {
            Integer level = pdc.get(ench.getPdcKey(), PersistentDataType.INTEGER);
            if (level != null && level > 0) found.put(ench, level);
        }
        return found;
    }

    /** Whether the item has at least one custom enchantment. */
    public static boolean hasAnyCustomEnchant(ItemStack item) {
        return !getAll(item).isEmpty();
    }

    // ------------------------------------------------------------------
    // Vanilla enchantments.
    // ------------------------------------------------------------------

    /**
     * The real vanilla enchantments on the item. For items with
     * {@link EnchantmentStorageMeta} these are the <i>stored</i> enchants;
     * otherwise the applied enchants. The dummy glint enchant is filtered out.
     */
    public static Map<Enchantment, Integer> getVanillaEnchants(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return new LinkedHashMap<>();
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return new LinkedHashMap<>();

        Map<Enchantment, Integer> source = (meta instanceof EnchantmentStorageMeta storage)
                ? storage.getStoredEnchants()
                : meta.getEnchants();

        // Copied so removing the dummy never alters the map taken from the meta.
        Map<Enchantment, Integer> map = new LinkedHashMap<>(source);
        // Only strip our internally-added glint dummy, not a real Unbreaking.
        if (meta.getPersistentDataContainer().has(glintKey, PersistentDataType.BYTE)) {
            Integer dummy = map.get(GLINT_ENCHANT);
            // Only a level-1 Unbreaking is stripped, and only while the marker is present.
            // Unbreaking at another level is reported as real.
            if (dummy != null && dummy == 1) map.remove(GLINT_ENCHANT);
        }
        return map;
    }

    /** The real vanilla enchant level on the item, or 0 if absent. */
    public static int getVanillaLevel(ItemStack item, Enchantment ench) {
        Integer level = getVanillaEnchants(item).get(ench);
        return level == null ? 0 : level;
    }

    /**
     * Applies a real vanilla enchantment, handling both regular items and
     * enchanted books (stored enchants). Level restrictions are ignored.
     */
    public static void setVanillaEnchant(ItemStack item, Enchantment ench, int level) {
        if (item == null || ench == null) return;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        if (meta instanceof EnchantmentStorageMeta storage) {
            // The true flag ignores the vanilla maximum, so levels above it are stored as given.
            storage.addStoredEnchant(ench, level, true);
        } else {
            meta.addEnchant(ench, level, true);
        }
        // getItemMeta hands out a copy, so changes only take effect once written back.
        item.setItemMeta(meta);
    }

    /** Re-syncs the enchant glint without touching the custom enchant levels. */
    public static void refreshGlint(ItemStack item) {
        if (item == null) return;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        // Lore is left as is; only the dummy enchant, its flag and marker change.
        updateGlint(item.getType(), meta);
        item.setItemMeta(meta);
    }

    /**
     * Sets a custom enchantment level, capped at its own max level. A level of
     * 0 or less removes it. Keeps custom-enchant lore lines in sync and updates
     * the enchant glint.
     */
    public static void apply(ItemStack item, CustomEnchantment ench, int level) {
        if (item == null || ench == null) return;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;

        // Only the top is clamped. With max 3, level 5 stores 3, while 0 or -2 removes the entry.
        int clamped = Math.min(level, ench.getMaxLevel());
        if (clamped <= 0) {
            meta.getPersistentDataContainer().remove(ench.getPdcKey());
        } else {
            meta.getPersistentDataContainer().set(ench.getPdcKey(), PersistentDataType.INTEGER, clamped);
        }

        // Lore and glint are rebuilt from the PDC just written, so they must come after the
        // set/remove.
        refreshLore(meta);
        updateGlint(item.getType(), meta);
        item.setItemMeta(meta);
    }

    /** Creates an Enchanted Book carrying the given custom enchantment. */
    public static ItemStack createEnchantedBook(CustomEnchantment ench, int level) {
        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
        // updateGlint skips enchanted books, so the book gets the PDC level and lore but no dummy.
        apply(book, ench, level); // sets PDC + lore, same as tools
        return book;
    }

    /**
     * Rewrites the coloured custom-enchant lore lines, preserving any other
     * lore on the item.
     */
    public static void refreshLore(ItemMeta meta) {
        List<String> lore = meta.hasLore() && meta.getLore() != null ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
        // Any line whose plain text matches a registered name, or a name followed by a numeral, is
        // dropped. This includes such lines written by hand.
        lore.removeIf(EnchantmentUtil::isCustomEnchantLine);

        List<String> fresh = new ArrayList<>();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        for (CustomEnchantment ench : EnchantmentRegistry.all()) {
            Integer level = pdc.get(ench.getPdcKey(), PersistentDataType.INTEGER);
            if (level != null && level > 0) {
                fresh.add(ench.getLoreColor() + displayLevel(ench, level));
            }
        }
        // Generated lines go at the top in registry order, with the remaining lore kept below.
        lore.addAll(0, fresh); // custom enchants first, above any other lore
        // An empty list clears the lore instead of leaving an empty one.
        meta.setLore(lore.isEmpty() ? null : lore);
    }

    /**
     * Maintains the dummy glint enchant: present iff the item carries at least
     * one custom enchant <b>and no real vanilla enchant</b> (a real enchant
     * already provides the glint). Books and enchanted books are skipped.
     */
    private static void updateGlint(Material type, ItemMeta meta) {
        // Books/enchanted books never get an artificial glint.
        if (type == Material.ENCHANTED_BOOK || type == Material.BOOK) return;

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // Our dummy is identified by its PDC marker, so a genuine Unbreaking
        // is never mistaken for it.
        boolean dummyApplied = pdc.has(glintKey, PersistentDataType.BYTE);

        boolean hasCustom = false;
        for (CustomEnchantment ench : EnchantmentRegistry.all()) {
            Integer level = pdc.get(ench.getPdcKey(), PersistentDataType.INTEGER);
            if (level != null && level > 0) { hasCustom = true; break; }
        }
        boolean hasRealVanilla = false;
        for (Map.Entry<Enchantment, Integer> e : meta.getEnchants().entrySet()) {
            // Unbreaking counts as the dummy only while the marker is set and the level is exactly
            // 1.
            boolean isOurDummy = dummyApplied
                    && e.getKey().equals(GLINT_ENCHANT) && e.getValue() == 1;
            if (!isOurDummy) { hasRealVanilla = true; break; }
        }

        if (hasCustom && !hasRealVanilla) {
            // Already applied: nothing to do, so repeated calls are idempotent.
            if (!dummyApplied) {
                meta.addEnchant(GLINT_ENCHANT, 1, true);
                // HIDE_ENCHANTS hides the dummy's tooltip line. It is only added when there is no
                // real enchant to hide.
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                pdc.set(glintKey, PersistentDataType.BYTE, (byte) 1);
            }
        } else if (dummyApplied) {
            meta.removeEnchant(GLINT_ENCHANT);
            meta.removeItemFlags(ItemFlag.HIDE_ENCHANTS);
            pdc.remove(glintKey);
        }
    }

    /** Formats a level for display: the bare name if max level is 1, else name plus roman numeral. */
    public static String displayLevel(CustomEnchantment ench, int level) {
        // With max level 1 only the name is shown. Otherwise level 3 gives "Name III".
        if (ench.getMaxLevel() <= 1) return ench.getDisplayName();
        return ench.getDisplayName() + " " + toRoman(level);
    }

    /** True if the lore line is one of our generated custom-enchant lines. */
    private static boolean isCustomEnchantLine(String line) {
        // Colours are stripped because generated lines start with the lore colour code.
        String plain = ChatColor.stripColor(line);
        if (plain == null) return false;
        for (CustomEnchantment ench : EnchantmentRegistry.all()) {
            // Matches either exactly the name (single-level enchants)
            // or the name followed by a roman numeral on the same line.
            if (plain.equals(ench.getDisplayName())) return true;
            String prefix = ench.getDisplayName() + " ";
            // "Name II" matches, but "Name 2" does not. isRoman only checks the letters, so "Name
            // IIII" also matches.
            if (plain.startsWith(prefix) && isRoman(plain.substring(prefix.length()))) return true;
        }
        return false;
    }

    private static final int[] ROMAN_VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] ROMAN_SYMBOLS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    /** Converts 3 -> "III", 14 -> "XIV". Numbers of 0 or less are returned as digits. */
    public static String toRoman(int number) {
        // 0 gives "0" and -1 gives "-1". refreshLore never writes such levels.
        if (number <= 0) return String.valueOf(number);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ROMAN_VALUES.length; i++) {
            // Greedy from the largest value: 14 takes X (10), then IV (4), giving "XIV".
            while (number >= ROMAN_VALUES[i]) {
                number -= ROMAN_VALUES[i];
                sb.append(ROMAN_SYMBOLS[i]);
            }
        }
        return sb.toString();
    }

    private static boolean isRoman(String s) {
        // An empty suffix is not a numeral, so "Name " alone does not match.
        return !s.isEmpty() && s.chars().allMatch(c -> "MDCLXVI".indexOf(c) >= 0);
    }
}
