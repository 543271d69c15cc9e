// Plain stand-ins for the companion plugins DuneCore hands work to: DuneEss (travel, Solaris, selling),
// DuneNPC (NPCs and smuggling missions) and DiscordSRV (Discord relay). Only what DuneCore calls.
package standin;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class Companions {
    private Companions() {}
    /** Answers each command with the command line it received. */
    public abstract static class Echo extends JavaPlugin implements CommandExecutor {
        @Override public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { sender.sendMessage("[" + getName() + "] /" + label + (args.length == 0 ? "" : " " + String.join(" ", args))); return true; }
    }
    public static final class DuneEss extends Echo {
        @Override public void onEnable() { saveDefaultConfig(); }
        public void factionArrival(Player player, String planet) { World world = Bukkit.getWorld(planet); if (world != null) player.teleport(world.getSpawnLocation()); }
    }
    public static final class DuneNPC extends Echo {}
    public static final class DiscordSRV extends JavaPlugin implements CommandExecutor {
        @Override public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
            if (args.length >= 2 && args[0].equalsIgnoreCase("broadcast")) getLogger().info("broadcast " + args[1] + " " + String.join(" ", java.util.Arrays.copyOfRange(args, 2, args.length)));
            return true;
        }
    }
}
