// Stand-in for the server API's ItemMeta (not the real server): name, lore, enchants, flags and data of a stack.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * ItemMeta is an interface in Bukkit whose implementations live on the server side; in this stub
 * it is a plain class that holds every field itself, including the stored enchants that Bukkit
 * keeps only in the meta of enchanted books.
 */
public class ItemMeta implements Cloneable {

    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    /** The stored enchants of an EnchantmentStorageMeta; empty for any other meta. */
    Map<Enchantment, Integer> stored = new LinkedHashMap<>();
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private PersistentDataContainer data = new PersistentDataContainer();

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lines) {
        lore = lines == null ? null : new ArrayList<>(lines);
    }

    public Map<Enchantment, Integer> getEnchants() {
        return new LinkedHashMap<>(enchants);
    }

    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        return put(enchants, ench, level, ignoreLevelRestriction);
    }

    /** Without the ignore flag, a level outside 1..max is refused; true when the map changed. */
    static boolean put(Map<Enchantment, Integer> map, Enchantment ench, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && (level < 1 || level > ench.getMaxLevel())) {
            return false;
        }
        return !Integer.valueOf(level).equals(map.put(ench, level));
    }

    public boolean removeEnchant(Enchantment ench) {
        return enchants.remove(ench) != null;
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(Arrays.asList(itemFlags));
    }

    public void removeItemFlags(ItemFlag... itemFlags) {
        flags.removeAll(Arrays.asList(itemFlags));
    }

    public Set<ItemFlag> getItemFlags() {
        return EnumSet.copyOf(flags);
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    /** A deep copy. */
    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.lore = getLore();
            copy.enchants = getEnchants();
            copy.stored = new LinkedHashMap<>(stored);
            copy.flags = getItemFlags();
            copy.data = data.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta other && other.getClass() == getClass()
                && Objects.equals(displayName, other.displayName) && Objects.equals(lore, other.lore)
                && enchants.equals(other.enchants) && stored.equals(other.stored)
                && flags.equals(other.flags) && data.equals(other.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, enchants, stored, flags, data);
    }

    @Override
    public String toString() {
        StringJoiner out = new StringJoiner(" ");
        if (displayName != null) {
            out.add("name=\"" + displayName + "\"");
        }
        if (lore != null) {
            out.add("lore=" + lore);
        }
        if (!enchants.isEmpty()) {
            out.add("enchants=" + enchants);
        }
        if (!stored.isEmpty()) {
            out.add("stored=" + stored);
        }
        if (!flags.isEmpty()) {
            out.add("flags=" + flags);
        }
        return out.add("pdc=" + data).toString();
    }
}
