// Stand-in for the server API's Material (not the real server): the blocks and items the plug-in and its runs use.
package org.bukkit;

public enum Material {
    AIR, STONE, BOOK, ENCHANTED_BOOK, BOOKSHELF,
    WOODEN_SWORD, WOODEN_AXE, WOODEN_PICKAXE, WOODEN_SHOVEL, WOODEN_HOE,
    STONE_SWORD, STONE_AXE, STONE_PICKAXE, STONE_SHOVEL, STONE_HOE,
    IRON_SWORD, IRON_AXE, IRON_PICKAXE, IRON_SHOVEL, IRON_HOE,
    GOLDEN_SWORD, GOLDEN_AXE, GOLDEN_PICKAXE, GOLDEN_SHOVEL, GOLDEN_HOE,
    DIAMOND_SWORD, DIAMOND_AXE, DIAMOND_PICKAXE, DIAMOND_SHOVEL, DIAMOND_HOE,
    NETHERITE_SWORD, NETHERITE_AXE, NETHERITE_PICKAXE, NETHERITE_SHOVEL, NETHERITE_HOE;

    /** Tools and enchanted books do not stack; everything else stacks to 64. */
    public int getMaxStackSize() {
        return this == ENCHANTED_BOOK || name().matches(".*_(SWORD|AXE|PICKAXE|SHOVEL|HOE)") ? 1 : 64;
    }
}
