/*
 * Announces sandworm and spice sightings in the arrakis world locally right away, then sends the
 * same news network-wide fifteen minutes later. Each sighting is stored in a YAML file under a key
 * derived from its identity string, with the message, a due time and a sent flag. A
 * once-per-second task sends the due entries. Because keys persist, each identity is announced at
 * most once, even across restarts.
 */
package com.example.dunerealms;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

final class ArrakisAnnouncements {
    private final DuneCore plugin;
    private final File file;
    private final YamlConfiguration state;
    /**
     * In-memory index of unsent keys, kept in step with the sent flags so deliver never scans the
     * whole file.
     */
    private final Set<String> pending = new HashSet<>();

    ArrakisAnnouncements(DuneCore plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "arrakis-announcements.yml");
        this.state = YamlConfiguration.loadConfiguration(file);
        // Rebuilds the pending set from disk, so entries stored before a restart are still
        // delivered.
        for (String key : state.getKeys(false)) {
            if (!state.getBoolean(key + ".sent")) {
                pending.add(key);
            }
        }
        // The outgoing BungeeCord channel must be registered before sendPluginMessage may use it.
        plugin.getServer().getMessenger().registerOutgoingPluginChannel(plugin, "BungeeCord");
        Bukkit.getScheduler().runTaskTimer(plugin, this::deliver, 20L, 20L);
    }

    void announce(String kind, Location location, String identity) {
        if (location.getWorld() == null || !location.getWorld().getName().equalsIgnoreCase("arrakis")) {
            return;
        }
        // A name-based UUID makes the key deterministic: the same identity string always maps to
        // the same key, so the contains check below filters repeats.
        String key = UUID.nameUUIDFromBytes(identity.getBytes(StandardCharsets.UTF_8)).toString();
        if (state.contains(key)) {
            return;
        }
        String coordinates = "Arrakis [X " + location.getBlockX() + ", Y " + location.getBlockY()
                + ", Z " + location.getBlockZ() + "]";
        String sighting = kind.equals("sandworm")
                ? "Shai-Hulud stirs beneath the sands at "
                : "The desert reveals a melange spice bloom at ";
        String message = sighting + coordinates + ".";
        state.set(key + ".message", ChatColor.GOLD + "[Spacing Guild] Our Navigators have detected: "
                + message + " The Guild now informs all worlds. The spice must flow!");
        // The network-wide announcement goes out 15 minutes after the local one.
        state.set(key + ".due", System.currentTimeMillis() + 900_000L);
        // The entry is saved before the local broadcast, so a crash afterwards still leaves a
        // pending network announcement.
        pending.add(key);
        save();
        Bukkit.broadcastMessage(ChatColor.GOLD + "[Arrakis] " + message
                + " You have 15 minutes before the Spacing Guild notices and informs all other servers.");
    }

    private void deliver() {
        // Iterate over a copy because delivered keys are removed from pending inside the loop.
        for (String key : new ArrayList<>(pending)) {
            if (state.getBoolean(key + ".sent")
                    || state.getLong(key + ".due") > System.currentTimeMillis()) {
                continue;
            }
            String message = state.getString(key + ".message", "");
            if (plugin.getConfig().getBoolean("network.enabled", true)) {
                // Plugin messages need an online player to travel through; retry later otherwise.
                Player carrier = Bukkit.getOnlinePlayers().stream().findFirst().orElse(null);
                if (carrier == null) {
                    continue;
                }
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    DataOutputStream out = new DataOutputStream(bytes);
                    // BungeeCord's Message subchannel with target ALL forwards the text as a chat
                    // message to every player on the proxy.
                    out.writeUTF("Message");
                    out.writeUTF("ALL");
                    out.writeUTF(message);
                    carrier.sendPluginMessage(plugin, "BungeeCord", bytes.toByteArray());
                    plugin.websiteNews(message);
                } catch (IOException ex) {
                    plugin.getLogger().warning("Guild announcement failed: " + ex.getMessage());
                    // On failure the entry stays pending and unsent, so the next run retries it.
                    continue;
                }
            } else {
                Bukkit.broadcastMessage(message);
            }
            // Sent entries remain in the file as markers, so announce keeps rejecting their
            // identities.
            state.set(key + ".sent", true);
            pending.remove(key);
            save();
        }
    }

    private void save() {
        try {
            state.save(file);
        } catch (IOException ex) {
            plugin.getLogger().severe("Cannot save Guild announcements: " + ex.getMessage());
        }
    }
}
