/*
 * Tests DuneCore's world threats and outward news on a server with DuneEss and DiscordSRV:
 * sandworms made of a Sniffer body led by a Husk brain, spice raiders, sietch generation, Spacing
 * Guild announcements and the Discord website feed. start keeps the fields d and arrakis current
 * and turns worms and raiders off unless overridden. restart stops the server, makes saved
 * announcements due and starts again on the same folder. Discord output is checked in the server
 * log, where the DiscordSRV companion records its broadcasts.
 */
package com.example.dunerealms;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.util.*;
import java.util.zip.GZIPInputStream;
import org.bukkit.*;
import org.bukkit.attribute.Attribute;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.server.BroadcastMessageEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.PlayerImpl;

class ThreatsTest {
    @TempDir File dir;
    Dune d; World arrakis; PlayerImpl paul;
    static final String NEWS = "123456789012345678", EXCH = "12345678901234567", DIPL = "1234567890123456789012";

    private Dune start(Object... kv) {
        // Worms and raiders stay off unless a test turns them on, so random spawns cannot disturb
        // other tests.
        Map<String, Object> m = new HashMap<>(Map.of("sandworms.enabled", false, "spice-raiders.enabled", false));
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        d = new Dune(dir, m, true, "DuneEss", "DiscordSRV"); arrakis = d.server.getWorld("arrakis"); return d;
    }
    /**
     * Paul joins as an operator for the summon commands; one tick lets the join place him on
     * arrakis.
     */
    private void onArrakis() { paul = d.op("Paul"); d.server.tick(1); }
    private <T extends Entity> List<T> all(Class<T> c) { return new ArrayList<>(arrakis.getEntitiesByClass(c)); }
    /**
     * A worm body and its brain share one exact location, which is how the brain is found.
     */
    private Husk brainOf(Entity body) { return all(Husk.class).stream().filter(h -> h.getLocation().distance(body.getLocation()) < 1e-9).findFirst().orElseThrow(); }
    /**
     * Horizontal distance, ignoring height.
     */
    private static double flat(Entity a, Entity b) { return Math.hypot(a.getLocation().getX() - b.getLocation().getX(), a.getLocation().getZ() - b.getLocation().getZ()); }
    private long count(List<String> msgs, String part) { return msgs.stream().filter(m -> m.contains(part)).count(); }

    @Test void wormRisesNearAPlayerOncePerRunThenWaits() {
        start("sandworms.enabled", true, "sandworms.spawn-chance", 1.0); onArrakis();
        // Chani stands 500 blocks away, so the worm is measured against whichever player is
        // nearer.
        PlayerImpl chani = d.join("Chani"); d.server.tick(1); chani.teleport(new Location(arrakis, 500.5, 71, 0.5));
        d.server.tick(200);
        List<Sniffer> worms = all(Sniffer.class); assertEquals(1, worms.size());
        double dist = Math.min(flat(worms.get(0), paul), flat(worms.get(0), chani));
        // With spawn chance 1 exactly one worm rises, 20 to 41 blocks from the nearer player.
        assertTrue(dist > 20 && dist <= 41, "" + dist);
        long next = YamlConfiguration.loadConfiguration(new File(dir, "plugins/DuneCore/config.yml")).getLong("sandworms.next-spawn-at");
        // The next spawn time is saved in config.yml more than 3,000,000 ms ahead, and 400 more
        // ticks bring no second worm.
        assertTrue(next > System.currentTimeMillis() + 3_000_000L);
        d.server.tick(400); assertEquals(1, all(Sniffer.class).size());
    }

    @Test void wormIsABodyFollowingAnInvulnerableBrainAndRelinksAfterAReload() {
        start(); onArrakis(); paul.performCommand("dune summon sandworm"); paul.performCommand("dune summon sandworm 200 71 0");
        Sniffer body = all(Sniffer.class).get(0); Husk brain = brainOf(body);
        assertEquals("Shai-Hulud | Sandworm", ChatColor.stripColor(body.getCustomName()));
        // The body is a scaled Sniffer with 500 health and no AI; the invisible Husk brain does
        // the hunting.
        assertEquals(3.5, body.getAttribute(Attribute.SCALE).getValue()); assertEquals(500, body.getHealth()); assertFalse(body.hasAI());
        assertTrue(brain.isInvisible()); assertSame(paul, brain.getTarget());
        // Moving the brain pulls the body along within one tick.
        brain.teleport(new Location(arrakis, 5, 71, 5)); d.server.tick(1); assertEquals(5, body.getLocation().getX());
        // The brain takes no damage and cannot burn; it may target players but not other mobs, nor
        // players in another world, and the body cannot be teleported out of its world.
        brain.damage(1000); assertEquals(500, brain.getHealth());
        assertTrue(d.server.fire(new EntityCombustEvent(brain, 8)).isCancelled());
        assertFalse(d.server.fire(new EntityTargetLivingEntityEvent(brain, paul)).isCancelled());
        assertTrue(d.server.fire(new EntityTargetLivingEntityEvent(brain, arrakis.spawn(paul.getLocation(), Zombie.class))).isCancelled());
        Location away = d.server.getWorld("world").getSpawnLocation();
        assertTrue(d.server.fire(new EntityTeleportEvent(body, body.getLocation(), away)).isCancelled());
        paul.teleport(away); assertTrue(d.server.fire(new EntityTargetLivingEntityEvent(brain, paul)).isCancelled());
        paul.teleport(body.getLocation()); paul.performCommand("dune summon sandworm"); d.server.tick(25);
        Sniffer relinked = all(Sniffer.class).get(1); Husk kept = brainOf(relinked);
        d.server.disablePlugin(d.plugin); brain.remove(); all(Sniffer.class).get(2).remove();
        d.server.enable("plugin.yml");
        // After a reload with one brain and one body removed, two brains remain: the kept one and
        // a new one for the first body, as the equal 7-block moves show (5 to 12 and 0 to 7).
        List<Husk> brains = all(Husk.class); assertEquals(2, brains.size()); assertTrue(brains.contains(kept));
        for (Husk h : brains) h.teleport(h.getLocation().add(0, 0, 7)); d.server.tick(1);
        assertEquals(12, body.getLocation().getZ()); assertEquals(7, relinked.getLocation().getZ());
    }

    @Test void fallenWormDropsNothingAndSurfacesAboutAHundredThousandSolarisOfSpice() {
        start(); onArrakis(); paul.performCommand("dune summon sandworm");
        Sniffer body = all(Sniffer.class).get(0); body.getEquipment().setItemInMainHand(new ItemStack(Material.IRON_SWORD)); body.damage(1000, paul);
        // A dead worm drops nothing and its brain goes with it.
        assertTrue(all(Item.class).isEmpty() && all(Husk.class).isEmpty());
        int n = 0; for (int x = -60; x <= 60; x++) for (int z = -60; z <= 60; z++) if (arrakis.getBlockAt(x, 70, z).getType() == Material.SUSPICIOUS_SAND) n++;
        // 6667 deposits at 15 Solaris each make 6667 × 15 = 100005, the figure announced.
        assertEquals(6667, n); assertTrue(Dune.heard(paul.messages, "6667 spice deposits surfaced, worth up to 100005 Solaris"));
    }

    @Test void raidersComeForPlayersNearRichSpiceOneAtATimeAndDropNothing() {
        start("spice-raiders.enabled", true, "spice-raiders.chance-per-player-check", 0.0, "spice-raiders.chance-near-rich-field", 1.0, "spice-raiders.field-value-threshold", 100,
            "spice-raiders.health", 20.0, "spice-raiders.attack-damage", 4.0, "spice-raiders.movement-speed", 0.3);
        // With no deposits and a zero general chance, no raider comes in 200 ticks.
        onArrakis(); d.server.tick(200); assertTrue(all(Zombie.class).isEmpty());
        // Seven deposits are worth 7 × 15 = 105, above the threshold of 100, yet only one raider
        // comes in 400 ticks.
        for (int x = 0; x < 7; x++) arrakis.getBlockAt(x, 70, 0).setType(Material.SUSPICIOUS_SAND);
        d.server.tick(400); List<Zombie> raiders = all(Zombie.class); assertEquals(1, raiders.size());
        Zombie r = raiders.get(0); double dist = flat(r, paul); assertTrue(dist >= 15 && dist <= 33, "" + dist);
        // The raider is named, targets Paul, wears a leather helmet, carries an iron sword and
        // takes its stats from config.
        assertEquals("Haunted Fremen", ChatColor.stripColor(r.getCustomName())); assertSame(paul, r.getTarget());
        assertEquals(Material.LEATHER_HELMET, r.getEquipment().getHelmet().getType()); assertEquals(Material.IRON_SWORD, r.getEquipment().getItemInMainHand().getType());
        assertEquals(List.of(20.0, 20.0, 4.0, 0.3), List.of(r.getHealth(), r.getAttribute(Attribute.MAX_HEALTH).getValue(), r.getAttribute(Attribute.ATTACK_DAMAGE).getValue(), r.getAttribute(Attribute.MOVEMENT_SPEED).getValue()));
        assertTrue(d.server.fire(new EntityCombustEvent(r, 8)).isCancelled());
        // Neither burning in daylight nor any loot on death.
        r.setHealth(0); assertTrue(all(Item.class).isEmpty());
    }

    @Test void sietchesAreCarvedOnlyOnArrakis() {
        start(); int[] s = null;
        // Scans the middle of each chunk along z 0, from chunk 20, for the orange banner at y 74
        // that marks a sietch.
        for (int cx = 20; cx < 2000 && s == null; cx++) for (int x = cx * 16 + 4; x < cx * 16 + 12; x++) for (int z = 4; z < 12; z++) if (arrakis.getBlockAt(x, 74, z).getType() == Material.ORANGE_BANNER) s = new int[]{x, z};
        assertNotNull(s); String got = "";
        // Fixed offsets from the banner probe the carved walls, opening, ladder shaft and pool.
        for (int[] p : new int[][]{{3, 71}, {-1, 71}, {0, 73}, {1, 66}, {0, 66}, {-2, 61}, {-2, 62}, {-2, 63}}) got += arrakis.getBlockAt(s[0] + p[0], p[1], s[1]).getType() + " ";
        assertEquals("SANDSTONE AIR SANDSTONE LADDER AIR WATER WATER AIR ", got);
        // The same spot on giedi_prime is untouched.
        World giedi = d.server.getWorld("giedi_prime"); assertEquals(Material.AIR, giedi.getBlockAt(s[0] + 3, 71, s[1]).getType());
    }

    private void restart(Object... kv) throws IOException {
        // Setting every announcement's due time to 0 makes all pending network announcements due
        // at the next start.
        d.server.stop(); File f = new File(dir, "plugins/DuneCore/arrakis-announcements.yml"); YamlConfiguration y = YamlConfiguration.loadConfiguration(f);
        for (String k : y.getKeys(false)) y.set(k + ".due", 0L); y.save(f); start(kv);
    }

    @Test void guildAnnouncesLocallyAtOnceAndNetworkWideFifteenMinutesLater() throws IOException {
        start("network.enabled", false); d.server.dispatchCommand(d.server.console, "dune summon sandworm 10 71 10"); all(Sniffer.class).get(0).damage(1000);
        // The local announcement is immediate and gives the worm's coordinates; the Spacing Guild
        // version waits.
        assertEquals(1, count(d.server.console.messages, "[Arrakis] Shai-Hulud stirs beneath the sands at Arrakis [X 10, Y 71, Z 10]"));
        assertEquals(1, count(d.server.console.messages, "melange spice bloom")); d.server.tick(40); assertEquals(0, count(d.server.console.messages, "[Spacing Guild]"));
        // Once forced due, both pending Guild announcements go out.
        restart("network.enabled", false); d.server.tick(20); assertEquals(2, count(d.server.console.messages, "[Spacing Guild]"));
        d.server.dispatchCommand(d.server.console, "dune summon sandworm 10 71 10");
        restart("network.enabled", true, "website.discord.enabled", true, "website.discord.news-channel-id", NEWS); d.server.tick(40);
        // With the network on, the announcement leaves as a BungeeCord Message to ALL once a
        // player is online to carry it, and is also sent to the news channel.
        PlayerImpl p = d.join("Paul"); d.server.tick(20); assertEquals(1, p.pluginMessages.size()); assertEquals("BungeeCord", p.pluginMessages.get(0).channel());
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(p.pluginMessages.get(0).data()));
        assertEquals(List.of("Message", "ALL"), List.of(in.readUTF(), in.readUTF())); assertTrue(in.readUTF().contains("[Spacing Guild] Our Navigators have detected: Shai-Hulud stirs"));
        assertTrue(d.server.log.stream().anyMatch(l -> l.contains("broadcast #" + NEWS + " [arrakis] [Spacing Guild] Our Navigators")));
    }

    @Test void websiteFeedMirrorsBroadcastsAndPublishesSnapshots() throws IOException {
        start("website.discord.enabled", true, "website.discord.news-channel-id", NEWS, "website.discord.exchange-channel-id", EXCH, "website.discord.diplomacy-channel-id", "12345");
        onArrakis(); paul.performCommand("dune job post 10"); d.server.broadcastMessage(ChatColor.RED + "Hello " + ChatColor.BOLD + "Arrakis");
        BroadcastMessageEvent hush = new BroadcastMessageEvent(false, "hush", new HashSet<>()); hush.setCancelled(true); d.server.fire(hush); d.server.tick(200);
        // Broadcasts are mirrored without colour codes and with the world tag; cancelled ones are
        // not.
        List<String> log = d.server.log; assertTrue(log.contains("[INFO] [DiscordSRV] broadcast #" + NEWS + " [arrakis] Hello Arrakis"));
        assertFalse(log.stream().anyMatch(l -> l.contains("hush") || l.contains("DUNE_DIPLOMACY")));
        String part = log.stream().filter(l -> l.contains("broadcast #" + EXCH + " DUNE_EXCHANGE ") && l.contains(" 1/1 ")).findFirst().orElseThrow();
        String json = new String(new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(part.substring(part.lastIndexOf(' ') + 1)))).readAllBytes());
        // The exchange snapshot fits in one part, and its JSON lists Paul's job once as a contract
        // and includes the standing spice sale.
        assertEquals(1, count(List.of(json.split("\\{")), "\"type\":\"contract\",\"item\":\"Melange Spice\",\"owner\":\"Paul\",\"quantity\":10")); assertTrue(json.contains("standing-spice-sale"));
        // Diplomacy posts nothing until the channel id is changed to DIPL, and the change is read
        // from the live config; 1200 more ticks bring a second exchange snapshot.
        d.plugin.getConfig().set("website.discord.diplomacy-channel-id", DIPL); d.server.tick(1200);
        assertEquals(2, count(log, " DUNE_EXCHANGE ")); assertTrue(log.stream().anyMatch(l -> l.contains("broadcast #" + DIPL + " DUNE_DIPLOMACY ")));
    }
}
