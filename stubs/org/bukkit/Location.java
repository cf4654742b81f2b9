// Stand-in for the server API's Location (not the real server).
package org.bukkit;

public record Location(World world, double x, double y, double z) {}
