// Stand-in for the server API's Entity (not the real server).
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {

    private final UUID uniqueId = UUID.randomUUID();
    private final World world = new World();

    public World getWorld() {
        return world;
    }

    /** Every entity stands at the origin of its own world. */
    public Location getLocation() {
        return new Location(world, 0, 0, 0);
    }

    public UUID getUniqueId() {
        return uniqueId;
    }
}
