/*
 * Builds one test server for DuneCore: a StandinServer with six named worlds, an optional
 * MemoryEconomy registered as the Vault Economy service, optional entries saved into DuneCore's
 * config.yml, the listed companion plugins and then DuneCore. The order matters because DuneCore
 * looks for the economy, its config and the companions when it is enabled. The static helpers run
 * commands and read chat with colour codes stripped.
 */
package com.example.dunerealms;

import java.io.File;
import java.util.List;
import java.util.Map;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.ServicePriority;
import standin.MemoryEconomy;
import standin.PlayerImpl;
import standin.StandinServer;

/** Starts the stand-in server with its worlds, an economy, the named companions and DuneCore, as the start does. */
final class Dune {
    /**
     * Each instance owns a fresh MemoryEconomy, so balances never carry over when a test restarts
     * by building a new Dune on the same folder.
     */
    final StandinServer server; final MemoryEconomy economy = new MemoryEconomy(); final DuneCore plugin;

    Dune(File dir, Map<String, Object> config, boolean withEconomy, String... companions) {
        server = new StandinServer(dir, "world", "arrakis", "giedi_prime", "kaitain", "caladan", "sigma_draconis_iv");
        if (withEconomy) server.register(Economy.class, economy, null, ServicePriority.Normal);
        // Merges the entries into any config.yml already in the folder before DuneCore starts, so
        // the plugin reads them at enable; a failed save aborts the test.
        if (!config.isEmpty()) { File file = new File(dir, "plugins/DuneCore/config.yml"); YamlConfiguration yml = YamlConfiguration.loadConfiguration(file); config.forEach(yml::set); try { yml.save(file); } catch (Exception ex) { throw new IllegalStateException(ex); } }
        // Companions come first because DuneCore's enable step checks for them.
        for (String companion : companions) server.enable("standin/" + companion.toLowerCase() + "/plugin.yml");
        plugin = (DuneCore) server.enable("plugin.yml");
    }
    Dune(File dir, String... companions) { this(dir, Map.of(), true, companions); }
    /**
     * Database settings come from environment variables; extra arguments, read two at a time as
     * key and value, override or extend them.
     */
    static Map<String, Object> db(Object... more) { Map<String, Object> m = new java.util.HashMap<>(Map.of("database.enabled", true, "database.jdbc-url", env("DUNE_TEST_JDBC_URL"), "database.username", env("DUNE_TEST_DB_USER"), "database.password", env("DUNE_TEST_DB_PASSWORD"))); for (int i = 0; i < more.length; i += 2) m.put((String) more[i], more[i + 1]); return m; }
    private static String env(String name) { String v = System.getenv(name); if (v == null) throw new IllegalStateException(name + " is not set: run the tests through .ci/run or source .ci/postgres"); return v; }

    PlayerImpl join(String name) { return server.join(name, false); }
    PlayerImpl op(String name) { return server.join(name, true); }
    /** The player runs the command and the last message they received is returned. */
    static String run(PlayerImpl p, String command) { p.performCommand(command); return last(p.messages); }
    /**
     * Returns null when nothing has been received yet.
     */
    static String last(List<String> messages) { return messages.isEmpty() ? null : org.bukkit.ChatColor.stripColor(messages.get(messages.size() - 1)); }
    static boolean heard(List<String> messages, String part) { return messages.stream().anyMatch(m -> org.bukkit.ChatColor.stripColor(m).contains(part)); }
}
