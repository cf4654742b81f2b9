// Stand-in for the server API's Attribute (not the real server).
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_MAX_HEALTH
}
