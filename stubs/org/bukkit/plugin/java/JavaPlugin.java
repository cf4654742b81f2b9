// Stand-in for the server API's JavaPlugin (not the real server): a plug-in's main class.
package org.bukkit.plugin.java;

import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private Server server;
    private String name;

    /** Host side: called by the server once it has created the plug-in. */
    public final void init(Server host, String pluginName) {
        server = host;
        name = pluginName;
    }

    public Server getServer() {
        return server;
    }

    @Override
    public String getName() {
        return name;
    }

    /** The plug-in's command from plugin.yml, or null when plugin.yml does not declare it. */
    public PluginCommand getCommand(String commandName) {
        return server.getPluginCommand(commandName);
    }

    public Logger getLogger() {
        return Logger.getLogger(name);
    }

    public void onEnable() {}

    public void onDisable() {}
}
