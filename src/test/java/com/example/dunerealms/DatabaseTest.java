/*
 * Runs several DuneCore harnesses against one shared PostgreSQL database and checks that players,
 * politics, Arrakis permits and bounties written by one server are read by another. Setup starts
 * server a on Kaitain with smuggler retaliation chance set to 1.0. It also clears the politics row
 * and deletes the rows for every fixed player name, so tests do not see each other's data. The sql
 * helper reaches the database through a's own connection. The last test runs without a database to
 * cover the YAML and fallback paths.
 */
package com.example.dunerealms;

import static com.example.dunerealms.Dune.heard;
import static com.example.dunerealms.Dune.run;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.UUID;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.PlayerImpl;

class DatabaseTest {
    @TempDir File dir; Dune a;

    @BeforeEach void start() throws Exception {
        a = start("a", "network.local-planet", "kaitain", "arrakis-water.smuggler-retaliation-chance", 1.0);
        // An empty yaml value leaves row 1 with no politics set.
        sql("UPDATE dune_politics SET yaml=? WHERE id=?", "", 1);
        // UUIDs come from id(), so rows can be deleted before those players ever join.
        for (String n : new String[]{"Leto", "Shaddam", "Feyd", "Rabban", "Glossu"})
            for (String t : new String[]{"dune_players WHERE uuid", "dune_arrakis_permits WHERE player", "dune_bounties WHERE target"}) sql("DELETE FROM " + t + "=?", id(n));
    }
    /**
     * Each server gets its own subdirectory, so only the database is shared; the extra key/value
     * pairs go through Dune.db.
     */
    private Dune start(String sub, Object... more) { return new Dune(new File(dir, sub), Dune.db(more), true, "DuneEss"); }
    /**
     * Builds a name-based UUID following Bukkit's offline-mode scheme.
     */
    private static UUID id(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }
    /**
     * Binds the values to the ? placeholders in order, since JDBC indexes start at 1. Returns the
     * first column of the first row, or null for an update or an empty result.
     */
    private Object sql(String q, Object... v) throws Exception {
        try (Connection c = a.plugin.sharedDatabase().connect(); PreparedStatement s = c.prepareStatement(q)) {
            for (int i = 0; i < v.length; i++) s.setObject(i + 1, v[i]);
            if (!s.execute()) return null;
            try (ResultSet r = s.getResultSet()) { return r.next() ? r.getObject(1) : null; }
        }
    }
    /** Shaddam (Corrino) is elected Emperor and names the Spice Steward. */
    private static PlayerImpl emperor(Dune d, String steward) {
        // Choosing Corrino and voting for himself makes Shaddam Emperor, which lets him name the
        // steward.
        PlayerImpl s = d.join("Shaddam"); run(s, "dune choose corrino"); run(s, "dune politics emperorvote Shaddam"); run(s, "dune politics steward " + steward); return s;
    }

    @Test void startCreatesTablesOrDisablesThePlugin() throws Exception {
        sql("DROP TABLE dune_players, dune_politics, dune_arrakis_permits, dune_bounties");
        // Starting on a fresh directory recreates all four dropped tables, and the plugin stays
        // enabled.
        assertTrue(start("b").plugin.isEnabled());
        assertEquals(4L, sql("SELECT count(*) FROM information_schema.tables WHERE table_name IN (?,?,?,?)", "dune_players", "dune_politics", "dune_arrakis_permits", "dune_bounties"));
        // The politics row 1 is recreated with an empty yaml value.
        assertEquals("", sql("SELECT yaml FROM dune_politics WHERE id=?", 1));
        for (String url : new String[]{"", "jdbc:postgresql://127.0.0.1:1/none"}) {
            // Each bad URL gets its own directory; both an empty URL and a refused port disable
            // the plugin with a SEVERE log line.
            Dune d = start("x" + url.length(), "database.jdbc-url", url);
            assertFalse(d.plugin.isEnabled());
            assertTrue(d.server.log.stream().anyMatch(l -> l.startsWith("[SEVERE] [DuneCore] Shared database required but unavailable: ")), url);
        }
    }

    @Test void playersCarryFactionAndInventoryAcrossServers() throws Exception {
        PlayerImpl leto = a.join("Leto");
        // A player who has joined but not chosen is stored with an empty faction.
        assertEquals("", sql("SELECT faction FROM dune_players WHERE uuid=?", leto.getUniqueId()));
        leto.performCommand("dune choose atreides"); leto.performCommand("dune job post 10"); a.server.tick(2);
        ItemStack[] held = leto.getInventory().getContents();
        a.server.quit(leto);
        // Server b has its own directory, so the faction and inventory can only come from the
        // database.
        Dune b = start("b"); PlayerImpl there = b.join("Leto");
        assertEquals("Atreides", b.plugin.factionOf(there));
        assertArrayEquals(held, there.getInventory().getContents());
        // Stopping b saves the changed slot for server c to read.
        there.getInventory().setItem(9, new ItemStack(Material.ORANGE_DYE, 3)); b.server.stop();
        assertEquals(new ItemStack(Material.ORANGE_DYE, 3), start("c").join("Leto").getInventory().getItem(9));
        // After a restarts, the job Leto posted there is still listed with 10 spice remaining.
        a.server.stop(); assertTrue(run(start("a").join("Glossu"), "dune job").startsWith(leto.getUniqueId() + ": 10 spice remaining"));
    }

    @Test void politicsMadeOnOneServerIsReadOnAnother() throws Exception {
        // Shaddam is Emperor, with Atreides as Spice Steward.
        PlayerImpl s = emperor(a, "atreides");
        run(s, "dune politics vote Shaddam"); run(s, "dune politics houseofwater ordos");
        a.economy.depositPlayer(s, 500); run(s, "dune politics deposit 500");
        // A fresh server b reads every office that a wrote.
        Dune b = start("b"); Politics p = b.plugin.politics();
        assertEquals("Shaddam", p.emperor()); assertEquals("Shaddam", p.leader("Corrino"));
        // Atreides, though steward, has no free Arrakis travel until an edict grants it.
        assertTrue(p.isSpiceSteward("Atreides") && p.isHouseOfWater("Ordos") && !p.freeArrakis("Atreides"));
        PlayerImpl there = b.join("Shaddam"); there.performCommand("dune politics status");
        assertTrue(heard(there.messages, "Spacing Trust: 500 Solaris"));
        // The edict is appended straight into the database and freeArrakis turns true at once on
        // the same Politics object. So b reads politics from the database rather than keeping a
        // copy taken at startup.
        sql("UPDATE dune_politics SET yaml=yaml||? WHERE id=?", "edict:\n  arrakis:\n    house: Atreides\n", 1);
        assertTrue(p.freeArrakis("Atreides"));
    }

    @Test void arrakisPermitsAndArrivals() throws Exception {
        emperor(a, "harkonnen"); PlayerImpl feyd = a.join("Feyd"); run(feyd, "dune choose harkonnen");
        // Feyd, a Harkonnen under a Harkonnen steward, is authorized, and a permit row is stored
        // for him.
        assertTrue(a.plugin.authorizeArrakisTravel(feyd));
        long left = (Long) sql("SELECT expires_at FROM dune_arrakis_permits WHERE player=?", feyd.getUniqueId()) - System.currentTimeMillis();
        // The permit expires about two minutes ahead: more than 110,000 ms and at most 120,000 ms.
        assertTrue(left > 110000 && left <= 120000, "" + left);
        Dune b = start("b"); PlayerImpl f = b.join("Feyd"); b.server.tick(5);
        // With the permit in place, joining b raises no wanted notice.
        assertFalse(heard(f.messages, "wanted"));
        // Clearing politics removes the Harkonnen stewardship.
        sql("UPDATE dune_politics SET yaml=? WHERE id=?", "", 1);
        b.plugin.enforceArrakisArrival(f);
        assertFalse(heard(f.messages, "wanted"));
        // The first check after clearing still finds no offence. This second one marks Feyd
        // wanted, with an 11-Solaris bounty stored for the arrakis world.
        b.plugin.enforceArrakisArrival(f);
        assertTrue(heard(f.messages, "UNSANCTIONED ARRIVAL ON ARRAKIS: Feyd is wanted for smuggling! Bounty: 11 Solaris."));
        assertEquals(11, sql("SELECT reward FROM dune_bounties WHERE target=? AND world=?", f.getUniqueId(), "arrakis"));
        // With the permits table gone, the rejoining player is kicked with a reconnect message.
        sql("DROP TABLE dune_arrakis_permits");
        b.server.quit(f); b.join("Feyd"); b.server.tick(5);
        assertEquals("Arrival authorization unavailable. Please reconnect.", f.kickMessage);
    }

    @Test void smugglersAreWantedAndTheBountyPaysOnce() throws Exception {
        PlayerImpl rabban = a.join("Rabban"), glossu = a.join("Glossu"); run(rabban, "dune choose harkonnen");
        // A Harkonnen selling 100 spice gets 98 back, and a 100-Solaris bounty is placed on him.
        assertEquals(98, a.plugin.processSpiceSale(rabban, 100));
        assertEquals(100, sql("SELECT reward FROM dune_bounties WHERE target=?", rabban.getUniqueId()));
        var arrakis = a.server.getWorld("arrakis"); rabban.teleport(arrakis.getSpawnLocation());
        arrakis.getBlockAt(3, 71, 0).setType(Material.WATER);
        rabban.fillBucket(arrakis.getBlockAt(3, 71, 0), BlockFace.UP);
        // Filling a bucket on Arrakis flags Rabban as an active water smuggler.
        assertTrue(heard(rabban.messages, "WATER SMUGGLER ACTIVE: Rabban! Bounty: 10 Solaris."));
        run(rabban, "dune water sell");
        // Selling the water announces the bounty again.
        assertTrue(heard(rabban.messages, "WATER SMUGGLING: Rabban is wanted! Bounty: 10 Solaris."));
        // Rabban is killed twice, but only one 10-Solaris claim is paid and announced.
        for (int kill = 0; kill < 2; kill++) { rabban.damage(100, glossu); rabban.respawn(); }
        assertEquals(10, a.economy.getBalance(glossu));
        assertEquals(1, glossu.messages.stream().filter(m -> m.contains("Glossu claimed 10 Solaris bounty on Rabban!")).count());
    }

    @Test void duneEssCallsWithoutDatabase() {
        Dune n = new Dune(new File(dir, "n"), "DuneEss"); DuneCore c = n.plugin; Politics p = c.politics();
        PlayerImpl s = emperor(n, "harkonnen"), feyd = n.join("Feyd"), other = n.join("Other");
        run(s, "dune politics vote Shaddam"); run(s, "dune politics houseofwater corrino"); run(feyd, "dune choose harkonnen"); run(other, "dune choose ordos");
        // The Emperor and the steward house each receive 131 for 100 spice; the Ordos player gets
        // 98.
        assertEquals(131, c.processSpiceSale(s, 100)); assertEquals(131, c.processSpiceSale(feyd, 100)); assertEquals(98, c.processSpiceSale(other, 100));
        // Without a database, the bounty step only reports that it is unavailable.
        assertEquals("Smuggling bounty unavailable without shared PostgreSQL.", Dune.last(other.messages));
        // Free travel goes to the Harkonnen steward house, not to the Emperor's Corrino.
        assertTrue(c.hasFreeArrakisTravel(feyd)); assertFalse(c.hasFreeArrakisTravel(s));
        assertFalse(c.authorizeArrakisTravel(feyd)); assertTrue(c.authorizeArrakisTravel(other));
        // Arrival enforcement logs a warning instead of running.
        other.teleport(n.server.getWorld("arrakis").getSpawnLocation()); c.enforceArrakisArrival(other);
        assertTrue(n.server.log.contains("[WARNING] [DuneCore] Arrakis smuggler arrival enforcement requires PostgreSQL."));
        // persistPlayers rewrites the deleted players.yml with each player's faction.
        File players = new File(dir, "n/plugins/DuneCore/players.yml"); players.delete(); c.persistPlayers();
        assertEquals("Ordos", YamlConfiguration.loadConfiguration(players).getString(other.getUniqueId() + ".faction"));
        assertEquals("Ordos", c.factionOf(other));
        assertFalse(p.freeArrakis("Harkonnen")); assertEquals("Shaddam", p.leader("Corrino")); assertEquals("Shaddam", p.emperor());
        JavaPlugin ess = (JavaPlugin) n.server.getPlugin("DuneEss");
        assertEquals(15, c.spiceSellPrice()); assertEquals(100, c.travelPrice());
        // Out-of-range prices are clamped: spice to at least 1 and travel to at least 0.
        ess.getConfig().set("currency.spice-price", 0); ess.getConfig().set("currency.travel-price", -5);
        assertEquals(1, c.spiceSellPrice()); assertEquals(0, c.travelPrice());
        ess.getConfig().set("currency.spice-price", 40); ess.getConfig().set("currency.travel-price", 250);
        assertEquals(40, c.spiceSellPrice()); assertEquals(250, c.travelPrice());
        DuneCore bare = new Dune(new File(dir, "bare")).plugin;
        // A bare server uses the defaults, 15 for spice and 100 for travel.
        assertEquals(15, bare.spiceSellPrice()); assertEquals(100, bare.travelPrice());
    }
}
