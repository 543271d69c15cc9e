/*
 * Tests how DuneCore handles broken or incomplete YAML and the bounds of the trust levy. Each case
 * writes one data file under plugins/DuneCore before the Dune harness starts. The plugin therefore
 * reads that file at startup, and the test then checks player messages, the server log or returned
 * values.
 */
package com.example.dunerealms;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.PlayerImpl;

class BranchesTest {
    @TempDir File dir;

    /**
     * The file must exist before the Dune constructor runs; writing it afterwards would leave the
     * plugin on its default data.
     */
    private Dune start(String file, String yml, Map<String, Object> config) throws Exception {
        File data = new File(dir, "plugins/DuneCore"); data.mkdirs();
        Files.writeString(new File(data, file).toPath(), yml);
        return new Dune(dir, config, true);
    }

    @Test void brokenMenusAreReportedNotOpened() throws Exception {
        // Button a targets a missing page and b has an unknown action. Button c points at a page
        // of size 10, which is not a multiple of nine as Bukkit inventories require.
        Dune dune = start("gui.yml", "backgrounds: {default: AIR}\nmenus:\n  main:\n    title: Main\n    size: 9\n    items:\n      a: {slot: 0, action: 'open:nowhere'}\n      b: {slot: 1, action: dance}\n      c: {slot: 2, action: 'open:broken'}\n  broken:\n    size: 10\n", Map.of());
        PlayerImpl p = dune.join("Paul");
        p.performCommand("dune");
        // The test ticks once after each click before reading the reply.
        p.click(0); dune.server.tick(1);
        assertEquals("Unknown GUI page: nowhere", Dune.last(p.messages));
        p.click(1); dune.server.tick(1);
        assertEquals("Unsupported GUI action: dance", Dune.last(p.messages));
        p.click(2); dune.server.tick(1);
        assertTrue(dune.server.log.contains("[WARNING] [DuneCore] Invalid GUI size for broken"));
        // The invalid page is logged rather than opened, so the main menu stays on screen.
        assertEquals("Main", p.getOpenInventory().getTitle());
    }

    @Test void contractTemplatesNeedRequiredPayAndTime() throws Exception {
        // Job bad has no pay, so it is rejected at load and good is the only valid template left
        // to offer.
        Dune dune = start("server-jobs.yml", "offers-per-hour: 5\njobs:\n  good: {title: Good, spice-required: 2, pay: 10, time-limit-minutes: 5}\n  bad: {title: Bad, spice-required: 2, time-limit-minutes: 5}\n", Map.of());
        assertTrue(dune.server.log.contains("[WARNING] [DuneCore] Invalid server job: bad"));
        assertEquals("Job not available in the current rotation.", Dune.run(dune.join("Paul"), "dune serverjobs accept bad"));
        assertEquals("Accepted Good. Complete within 5 minutes or pay a 5% fine.", Dune.run(dune.join("Chani"), "dune serverjobs accept good"));
    }

    @Test void trustLevyRoundsUpAndIsClamped() throws Exception {
        Politics politics = new Dune(dir).plugin.politics();
        // Under the default config the levy on 100 Solaris is 2, and a negative amount yields 0.
        assertEquals(2, politics.levyAmount(100));
        assertEquals(0, politics.levy(java.util.UUID.randomUUID(), -5));
        // With trust-levy 5 in config.yml the levy on 100 is the whole 100, the clamped upper end.
        assertEquals(100, start("config.yml", "politics:\n  trust-levy: 5\n", Map.of()).plugin.politics().levyAmount(100));
    }
}
