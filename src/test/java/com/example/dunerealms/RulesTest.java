/*
 * Tests rules callable without a server: the sanctioned spice gross, the chunked gzip-and-Base64
 * encoding of Discord snapshots, and the public diplomacy snapshot built from a YAML politics
 * state.
 */
package com.example.dunerealms;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class RulesTest {
    @Test void sanctionedSpiceGross() {
        // Negatives give 0, 100 sanctioned gives 133, unsanctioned keeps 100, and
        // Integer.MAX_VALUE stays at the maximum instead of wrapping.
        assertEquals(0, DuneCore.sanctionedSpiceGross(-5, true));
        assertEquals(133, DuneCore.sanctionedSpiceGross(100, true));
        assertEquals(100, DuneCore.sanctionedSpiceGross(100, false));
        assertEquals(Integer.MAX_VALUE, DuneCore.sanctionedSpiceGross(Integer.MAX_VALUE, true));
    }

    @Test void snapshotsAreSplitIntoNumberedGzippedParts() throws Exception {
        // A fixed seed keeps the letters, and so the compressed size, the same on every run.
        Random random = new Random(1); StringBuilder json = new StringBuilder("{\"offers\":\"");
        for (int i = 0; i < 6000; i++) json.append((char) ('a' + random.nextInt(26)));
        List<String> parts = DiscordWebFeed.encode(json.append("\"}").toString());
        assertTrue(parts.size() > 1);
        // Each part is DUNE_EXCHANGE, one shared id, its position as i/n and a payload of at most
        // 1700 characters; the payloads joined in order are Base64 of the gzipped JSON.
        String id = parts.get(0).split(" ")[1]; StringBuilder joined = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            String[] p = parts.get(i).split(" ");
            assertEquals(List.of("DUNE_EXCHANGE", id, (i + 1) + "/" + parts.size()), List.of(p[0], p[1], p[2]));
            assertTrue(p[3].length() <= 1700); joined.append(p[3]);
        }
        byte[] json2 = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(joined.toString()))).readAllBytes();
        assertEquals(json.toString(), new String(json2, StandardCharsets.UTF_8));
        // Another prefix, and input that stays too large after compression, are both rejected with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> DiscordWebFeed.encode("{}", "DUNE_OTHER"));
        StringBuilder huge = new StringBuilder(); for (int i = 0; i < 200_000; i++) huge.append((char) (33 + random.nextInt(90)));
        assertThrows(IllegalArgumentException.class, () -> DiscordWebFeed.encode(huge.toString()));
    }

    @Test void diplomacySnapshotPublishesOnlyValidResults() {
        YamlConfiguration state = new YamlConfiguration(); long week = 2900;
        String a = "00000000-0000-0000-0000-00000000000a", b = "00000000-0000-0000-0000-00000000000b";
        state.set("votes.emperor." + week + ".tally." + b, 2); state.set("votes.emperor." + week + ".tally." + a, 2);
        state.set("votes.emperor." + week + ".names." + a, "Shaddam IV");
        state.set("votes.house." + week + ".Fremen.tally." + b, 3); state.set("votes.house." + week + ".Fremen.tally." + a, 1);
        state.set("votes.house." + week + ".Fremen.names." + b, "Stilgar");
        state.set("appointments.steward.house", "Ordos"); state.set("appointments.steward.week", week); state.set("appointments.steward.emperor", a);
        state.set("appointments.water.house", "Fremen"); state.set("appointments.water.week", week - 1); state.set("appointments.water.emperor", a);
        // The 2–2 emperor tie with a name stored only for a reports Unknown player; the Fremen
        // leader is b with 3 votes to 1; only appointments made in the current week are published.
        Map<String, Object> s = Politics.publicSnapshot(state, week);
        assertEquals("Unknown player", s.get("emperor"));
        assertEquals(Map.of("faction", "Fremen", "leader", "Stilgar"), ((List<?>) s.get("leaders")).get(0));
        assertNull(((Map<?, ?>) ((List<?>) s.get("leaders")).get(1)).get("leader"));
        assertEquals("Ordos", s.get("spiceSteward"));
        assertNull(s.get("houseOfWater"));
        // Once b leads 3–2, the steward appointment made by a is no longer published.
        state.set("votes.emperor." + week + ".tally." + b, 3);
        assertNull(Politics.publicSnapshot(state, week).get("spiceSteward"));
    }
}
