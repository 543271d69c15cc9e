// The start: does the host's part for DuneCore on the stand-in server. Worlds, an economy, the companion
// stand-ins and DuneCore; the first player named on the command line joins as an operator, any others
// as plain players; each stdin line is the first one's command ("@Name <line>" is another's; "click <slot>" clicks the open menu,
// "inventory" lists what the player holds); 20 ticks a second until the end of input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.LinkedBlockingQueue;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.plugin.ServicePriority;

public final class Start {
    public static void main(String[] args) throws Exception {
        StandinServer server = new StandinServer(new File("run"), "world", "arrakis", "giedi_prime", "kaitain", "caladan", "sigma_draconis_iv");
        server.echo = true;
        server.register(Economy.class, new MemoryEconomy(), null, ServicePriority.Normal);
        for (String yml : new String[]{"standin/duneess/plugin.yml", "standin/dunenpc/plugin.yml", "standin/discordsrv/plugin.yml", "plugin.yml"}) server.enable(yml);
        java.util.Map<String, PlayerImpl> players = new java.util.LinkedHashMap<>();
        for (String name : args.length > 0 ? args : new String[]{"Paul"}) players.put(name.toLowerCase(), server.join(name, players.isEmpty()));
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> { try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) { for (String l; (l = in.readLine()) != null; ) lines.put(l); lines.put("\0"); } catch (Exception ex) { lines.add("\0"); } });
        reader.setDaemon(true); reader.start();
        for (long next = System.nanoTime(); ; next += 50_000_000L) {
            for (String line; (line = lines.poll()) != null; ) {
                if (line.equals("\0")) { server.tick(20); server.stop(); return; }
                PlayerImpl player = players.values().iterator().next();
                if (line.startsWith("@") && line.contains(" ")) { player = players.getOrDefault(line.substring(1, line.indexOf(' ')).toLowerCase(), player); line = line.substring(line.indexOf(' ') + 1).trim(); }
                if (line.startsWith("click ")) player.click(Integer.parseInt(line.substring(6).trim()));
                else if (line.equals("inventory")) { for (var item : player.getInventory().getContents()) if (item != null) System.out.println("[" + player.getName() + " holds] " + item.getAmount() + " x " + (item.hasItemMeta() ? item.getItemMeta().getDisplayName() : item.getType())); }
                else if (!line.isBlank()) player.performCommand(line.replaceFirst("^/", ""));
            }
            server.tick(1); Thread.sleep(Math.max(0, (next + 50_000_000L - System.nanoTime()) / 1_000_000L));
        }
    }
}
