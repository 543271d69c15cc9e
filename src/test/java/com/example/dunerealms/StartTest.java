/*
 * Checks how DuneCore starts and stops on a fresh temporary folder: default files and the reply to
 * an unknown command, copying files from the legacy DuneRealms folder, faction and job persistence
 * across a restart, and disabling itself without an economy.
 */
package com.example.dunerealms;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.PlayerImpl;

class StartTest {
    @TempDir File dir;

    @Test void enablesWithItsFilesAndAnswers() {
        Dune dune = new Dune(dir);
        assertTrue(dune.plugin.isEnabled());
        // Default files are written on the first enable.
        for (String f : new String[]{"config.yml", "gui.yml", "server-jobs.yml"}) assertTrue(new File(dir, "plugins/DuneCore/" + f).isFile(), f);
        PlayerImpl p = dune.join("Paul");
        assertEquals("Use /dune help", Dune.run(p, "dune nonsense"));
    }

    @Test void migratesLegacyFilesWithoutOverwriting() throws Exception {
        File legacy = new File(dir, "plugins/DuneRealms"), current = new File(dir, "plugins/DuneCore");
        legacy.mkdirs(); current.mkdirs();
        Files.writeString(new File(legacy, "politics.yml").toPath(), "trust: 77\n");
        Files.writeString(new File(legacy, "config.yml").toPath(), "old: true\n");
        Files.writeString(new File(current, "config.yml").toPath(), "arrakis-sun:\n  enabled: false\n");
        new Dune(dir);
        // Legacy files are copied only where no file of that name exists: politics.yml arrives,
        // while the current config.yml is kept.
        assertEquals("trust: 77\n", Files.readString(new File(current, "politics.yml").toPath()));
        assertFalse(Files.readString(new File(current, "config.yml").toPath()).contains("old"));
    }

    @Test void factionsAndUnfinishedJobsSurviveARestart() {
        Dune dune = new Dune(dir, "DuneEss");
        PlayerImpl p = dune.join("Paul");
        p.performCommand("dune choose fremen"); p.performCommand("dune job post 10");
        dune.server.stop();
        Dune again = new Dune(dir, "DuneEss");
        // Faction and open job are read back by a new server on the same folder.
        assertEquals("Fremen", again.plugin.factionOf(again.join("Paul")));
        PlayerImpl chani = again.server.join("Chani", false);
        assertTrue(Dune.run(chani, "dune job").contains("10 spice remaining"));
    }

    @Test void withoutAnEconomyItDisablesItself() {
        // Without the economy service DuneCore logs a severe message and disables itself.
        Dune dune = new Dune(dir, Map.of(), false);
        assertFalse(dune.plugin.isEnabled());
        assertTrue(dune.server.log.contains("[SEVERE] [DuneCore] Install Vault and DuneEss before DuneCore."));
    }
}
