// Stand-in for the server API's ItemFlag (not the real server).
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ENCHANTS
}
