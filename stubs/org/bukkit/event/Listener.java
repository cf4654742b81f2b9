// Stand-in for the server API's Listener (not the real server).
package org.bukkit.event;

public interface Listener {}
