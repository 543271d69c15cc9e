// Stand-in for Paper 1.21.4's API: only the members DuneCore and its stand-in server call.
package org.bukkit.command;

import java.util.List;
import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private final Plugin owner; private CommandExecutor executor; private TabCompleter completer;
    public PluginCommand(String name, Plugin owner) { super(name); this.owner = owner; }
    public Plugin getPlugin() { return owner; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public CommandExecutor getExecutor() { return executor != null ? executor : (CommandExecutor) owner; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }
    @Override public boolean execute(CommandSender sender, String label, String[] args) {
        // Bukkit throws CommandException for a disabled plugin and tests the sender's permission
        // first; this stub sends a message, returns false and checks no permission.
        if (!owner.isEnabled()) { sender.sendMessage("Cannot execute command '" + label + "' in plugin " + owner.getName() + " - plugin is disabled."); return false; }
        return getExecutor().onCommand(sender, this, label, args);
    }
    @Override public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        TabCompleter c = completer != null ? completer : owner instanceof TabCompleter t ? t : null;
        List<String> result = c == null || !owner.isEnabled() ? null : c.onTabComplete(sender, this, alias, args);
        return result == null ? List.of() : result;
    }
}
