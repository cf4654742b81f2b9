// Stand-in for the server API's Entity (not the real server).
package org.bukkit.entity;

import java.util.UUID;

public class Entity {

    private final UUID uniqueId = UUID.randomUUID();

    public UUID getUniqueId() {
        return uniqueId;
    }
}
