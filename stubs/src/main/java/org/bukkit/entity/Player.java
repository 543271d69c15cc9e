// Stand-in for Paper 1.21.4's API: only the members DuneCore and its stand-in server call.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;

public interface Player extends HumanEntity, OfflinePlayer {
    void kickPlayer(String message);
    boolean performCommand(String command);
    void sendPluginMessage(Plugin source, String channel, byte[] message);
}
