// Stand-in for the server API's Event (not the real server).
package org.bukkit.event;

public abstract class Event {}
