// Stand-in for Paper 1.21.4's API: only the members DuneCore and its stand-in server call.
package org.bukkit.command;

import java.util.List;

public abstract class Command {
    private final String name; private final String usage;
    protected Command(String name, String usage) { this.name = name; this.usage = usage; }
    public String getName() { return name; }
    public String getUsage() { return usage; }
    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) { return List.of(); }
}
