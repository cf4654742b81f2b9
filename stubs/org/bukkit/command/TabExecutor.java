// Stand-in for the server API's TabExecutor (not the real server).
package org.bukkit.command;

public interface TabExecutor extends CommandExecutor, TabCompleter {}
