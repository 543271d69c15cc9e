/*
 * Runs hourly spice-harvest contracts. Job templates come from server-jobs.yml, a random subset is
 * offered each hour, and each player may hold one accepted contract with tracked progress and a
 * deadline. load must run first: it restores the rotation, offers and active contracts from
 * server-jobs-state.yml, then schedules tick every 200 ticks to rotate offers and fail expired
 * contracts. harvest advances progress and pays through the economy on completion, while a failed
 * contract withdraws a fine of 5% of pay. Each state change is written back by save so contracts
 * survive restarts.
 */
package com.example.dunerealms;

import java.io.File;
import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

final class ServerJobs {
    /**
     * limitSeconds is already converted from the configured minutes. spiceRequired, pay and
     * limitSeconds are positive because reloadTemplates skips any entry that is not.
     */
    private record Template(String id, String title, int spiceRequired, int pay, long limitSeconds) {}
    /**
     * acceptedAt is in epoch seconds, and harvest keeps harvested at or below the template's
     * spiceRequired.
     */
    private record Active(String id, long acceptedAt, int harvested) {}

    private final JavaPlugin plugin; private final Economy economy;
    /**
     * Keyed by the YAML section key and replaced wholesale on each reload. Active contracts and
     * offers refer to entries only by id, so an id removed from the file makes its contract fail
     * on the next tick.
     */
    private final Map<String, Template> templates = new LinkedHashMap<>();
    /**
     * One contract per player UUID; the accept command refuses a second.
     */
    private final Map<UUID, Active> active = new HashMap<>();
    /**
     * rotationStart is the epoch second of the hour the current offers were drawn for, and offers
     * holds the template ids drawn then.
     */
    private final File stateFile, jobsFile; private long rotationStart; private List<String> offers = new ArrayList<>();

    ServerJobs(JavaPlugin plugin, Economy economy) {
        this.plugin = plugin; this.economy = economy;
        stateFile = new File(plugin.getDataFolder(), "server-jobs-state.yml");
        jobsFile = new File(plugin.getDataFolder(), "server-jobs.yml");
    }
    /**
     * Copies the bundled jobs file on first start, then loads templates and restores saved state.
     * Calling tick directly rotates offers at once if the saved hour has passed, before the
     * repeating timer begins after 20 ticks.
     */
    void load() {
        if (!jobsFile.exists()) plugin.saveResource("server-jobs.yml", false);
        reloadTemplates();
        YamlConfiguration y = YamlConfiguration.loadConfiguration(stateFile);
        rotationStart = y.getLong("rotation-start", 0);
        offers = new ArrayList<>(y.getStringList("offers"));
        ConfigurationSection section = y.getConfigurationSection("active");
        if (section != null) for (String id : section.getKeys(false)) try {
            UUID uuid = UUID.fromString(id);
            // Missing fields fall back to an empty id, 0 and 0. An empty id matches no template,
            // so tick drops that entry without a fine.
            active.put(uuid, new Active(y.getString("active."+id+".id",""), y.getLong("active."+id+".accepted-at"), y.getInt("active."+id+".harvested")));
        } catch (IllegalArgumentException ignored) {}
        tick();
        Bukkit.getScheduler().runTaskTimer(plugin, this::tick, 20, 200);
    }
    /**
     * Clears first, so a file with no jobs section leaves the map empty.
     */
    private void reloadTemplates() {
        templates.clear();
        YamlConfiguration y = YamlConfiguration.loadConfiguration(jobsFile);
        ConfigurationSection section = y.getConfigurationSection("jobs");
        if (section == null) return;
        for (String id : section.getKeys(false)) {
            String p = "jobs."+id+".";
            int required = y.getInt(p+"spice-required"), pay = y.getInt(p+"pay");
            // Minutes become seconds here; for example, 30 becomes 1800.
            long duration = y.getLong(p+"time-limit-minutes") * 60;
            // Missing keys read as 0, so an incomplete entry is logged and left out.
            if (required <= 0 || pay <= 0 || duration <= 0) { plugin.getLogger().warning("Invalid server job: " + id); continue; }
            templates.put(id, new Template(id, y.getString(p+"title", id), required, pay, duration));
        }
    }
    private void tick() {
        // start floors now to the hour: 7265 gives 7200, so every tick within the same hour sees
        // the same start.
        long now = Instant.now().getEpochSecond(), hour = 3600, start = (now / hour) * hour;
        // Offers rotate at the start of each hour
        if (rotationStart != start) {
            // Templates are reread at each rotation, so file edits take effect at the next hour
            // even without the reload command.
            rotationStart = start; reloadTemplates();
            List<String> shuffled = new ArrayList<>(templates.keySet()); Collections.shuffle(shuffled);
            // offers-per-hour defaults to 3 and is raised to at least 1. With 2 templates and a
            // setting of 3, only 2 are offered; with no templates, offers ends empty.
            int amount = Math.max(1, YamlConfiguration.loadConfiguration(jobsFile).getInt("offers-per-hour", 3));
            offers = new ArrayList<>(shuffled.subList(0, Math.min(amount, shuffled.size())));
            Bukkit.broadcastMessage(ChatColor.GOLD + "[CHOAM] New server spice contracts are available! /dune serverjobs");
        }
        // Iterates over a copy because fail removes entries from active.
        for (var e : new ArrayList<>(active.entrySet())) {
            Active job = e.getValue(); Template t = templates.get(job.id());
            // A contract whose template vanished is failed too, but fail then charges no fine.
            if (t == null || now - job.acceptedAt() >= t.limitSeconds()) fail(e.getKey(), job, t);
        }
        save();
    }
    /**
     * Removes the contract, then fines ceil(5% of pay) even if the player is offline: pay 150
     * gives 7.5, rounded up to 8. The caller writes the change with save.
     */
    private void fail(UUID player, Active job, Template t) {
        active.remove(player);
        if (t == null) return;
        int fine = (int) Math.ceil(t.pay() * 0.05);
        economy.withdrawPlayer(Bukkit.getOfflinePlayer(player), fine);
        Player online = Bukkit.getPlayer(player);
        if (online != null) online.sendMessage(ChatColor.RED + "CHOAM contract failed: " + t.title() + ". Fine: " + fine + " Solaris (5% of pay).");
    }
    /**
     * Ignores players with no contract or whose template is gone. An expired contract fails here
     * at once rather than waiting for tick.
     */
    void harvest(Player p, int amount) {
        Active a = active.get(p.getUniqueId()); if (a == null) return;
        Template t = templates.get(a.id()); if (t == null) return;
        long now = Instant.now().getEpochSecond();
        if (now - a.acceptedAt() >= t.limitSeconds()) { fail(p.getUniqueId(), a, t); save(); return; }
        // Progress is capped at spiceRequired: 90 harvested plus 20, with 100 required, gives 100,
        // which completes the contract.
        int progress = Math.min(t.spiceRequired(), a.harvested() + amount);
        // The contract is removed before payment, so a later harvest finds nothing to complete.
        if (progress >= t.spiceRequired()) { active.remove(p.getUniqueId()); economy.depositPlayer(p, t.pay()); p.sendMessage(ChatColor.GREEN + "CHOAM contract complete: " + t.title() + "! Paid " + t.pay() + " Solaris."); }
        else active.put(p.getUniqueId(), new Active(a.id(), a.acceptedAt(), progress));
        save();
    }
    /**
     * Returns an unmodifiable copy, so callers cannot change the rotation.
     */
    List<String> offerIds() { return List.copyOf(offers); }
    String describe(String id) { Template t = templates.get(id); return t == null ? "Unavailable" : t.title()+" | "+t.spiceRequired()+" spice | "+t.pay()+" Solaris | "+t.limitSeconds()/60+" min | 5% failure fine"; }
    String activeDescription(Player p) {
        Active a = active.get(p.getUniqueId()); if (a == null) return "No active contract";
        Template t = templates.get(a.id()); if (t == null) return "Contract no longer available";
        // Remaining minutes are truncated by integer division and held at 0 once overdue, until
        // tick fails the contract.
        return t.title()+" | "+a.harvested()+"/"+t.spiceRequired()+" spice | "+Math.max(0,(a.acceptedAt()+t.limitSeconds()-Instant.now().getEpochSecond())/60)+" min left";
    }
    void list(Player p) {
        p.sendMessage(ChatColor.GOLD + "=== CHOAM Hourly Contracts ===");
        for (String id : offers) { Template t = templates.get(id); if (t != null) p.sendMessage(ChatColor.YELLOW+id+" | "+t.title()+" | "+t.spiceRequired()+" spice | "+t.pay()+" Solaris | "+t.limitSeconds()/60+" min | failure fine "+(int)Math.ceil(t.pay()*.05)+" Solaris"); }
        Active a = active.get(p.getUniqueId());
        if (a != null) { Template t = templates.get(a.id()); if (t != null) p.sendMessage(ChatColor.AQUA+"Active: "+t.title()+" "+a.harvested()+"/"+t.spiceRequired()+" spice, "+Math.max(0,(a.acceptedAt()+t.limitSeconds()-Instant.now().getEpochSecond())/60)+" min left"); }
    }
    /**
     * args[1] selects reload or accept; anything else, including accept without an id, lists the
     * offers.
     */
    void command(Player p, String[] args) {
        if (args.length < 2) { list(p); return; }
        // Reload prunes offers whose template disappeared but draws no new ones. rotationStart is
        // untouched, so the next draw waits for the hour to change.
        if (args[1].equalsIgnoreCase("reload")) { if (!p.hasPermission("dune.admin")) { p.sendMessage("Admin only."); return; } reloadTemplates(); offers.removeIf(id -> !templates.containsKey(id)); p.sendMessage("Server job definitions reloaded; next rotation occurs at the next hour."); }
        else if (args[1].equalsIgnoreCase("accept") && args.length >= 3) {
            if (active.containsKey(p.getUniqueId())) { p.sendMessage("Finish your existing CHOAM contract first."); return; }
            Template t = templates.get(args[2]);
            // The id must name a known template and also be in this hour's offers.
            if (t == null || !offers.contains(t.id())) { p.sendMessage("Job not available in the current rotation."); return; }
            active.put(p.getUniqueId(), new Active(t.id(), Instant.now().getEpochSecond(), 0)); save();
            p.sendMessage(ChatColor.GREEN + "Accepted " + t.title() + ". Complete within " + t.limitSeconds()/60 + " minutes or pay a 5% fine.");
        } else list(p);
    }
    /**
     * Builds a fresh configuration each time, so contracts no longer in active drop out of the
     * file. A write failure is only logged.
     */
    void save() {
        YamlConfiguration y = new YamlConfiguration(); y.set("rotation-start", rotationStart); y.set("offers", offers);
        for (var e : active.entrySet()) { String p = "active."+e.getKey()+"."; y.set(p+"id", e.getValue().id()); y.set(p+"accepted-at", e.getValue().acceptedAt()); y.set(p+"harvested", e.getValue().harvested()); }
        try { y.save(stateFile); } catch (IOException e) { plugin.getLogger().warning("Cannot save CHOAM jobs: "+e.getMessage()); }
    }
}
