// Stand-in for Paper 1.21.4's API: only the members DuneCore and its stand-in server call.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
