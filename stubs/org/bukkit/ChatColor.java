// Stand-in for the server API's ChatColor (not the real server): the colours the plug-in uses.
package org.bukkit;

public enum ChatColor {
    AQUA('b'), DARK_GRAY('8'), DARK_PURPLE('5'), GRAY('7'), GREEN('a'), LIGHT_PURPLE('d'), RED('c'), YELLOW('e');

    private static final char COLOR_CHAR = '\u00A7';

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    /** Removes every colour or format code; null stays null. */
    public static String stripColor(String input) {
        return input == null ? null : input.replaceAll(COLOR_CHAR + "[0-9A-FK-ORa-fk-or]", "");
    }

    @Override
    public String toString() {
        return "" + COLOR_CHAR + code;
    }
}
