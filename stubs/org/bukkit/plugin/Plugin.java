// Stand-in for the server API's Plugin (not the real server).
package org.bukkit.plugin;

public interface Plugin {

    String getName();
}
