// Stand-in for the server API's Player (not the real server): keeps the messages sent to it.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;

public class Player extends HumanEntity implements CommandSender {

    private final List<String> messages = new ArrayList<>();
    private int level;

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    /** Host side: every message sent so far, in order. */
    public List<String> getMessages() {
        return messages;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
