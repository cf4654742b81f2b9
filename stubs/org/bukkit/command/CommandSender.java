// Stand-in for the server API's CommandSender (not the real server).
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);
}
