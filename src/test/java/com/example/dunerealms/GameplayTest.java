/*
 * Drives DuneCore's gameplay through whole-server scenarios: each test starts a fresh server with
 * the DuneEss companion and its own config, has players join, pick factions, act and wait ticks,
 * then checks drops, balances, chat, effects, blocks and saved files. The helpers share the field
 * d, so start must run first. mine always re-places a spice deposit at 5,70,5 on arrakis before
 * breaking it, and wear moves leather armour from storage slots into armour slots. Several tests
 * stop and restart on the same temporary folder to show that state persists.
 */
package com.example.dunerealms;

import static com.example.dunerealms.Dune.heard;
import static com.example.dunerealms.Dune.last;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.*;
import org.bukkit.event.block.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.PlayerImpl;
import standin.StandinWorld;

class GameplayTest {
    @TempDir File dir;
    Dune d;

    /**
     * Config arrives as alternating key and value arguments; an odd count fails on the missing
     * value.
     */
    private void start(Object... config) { Map<String, Object> m = new HashMap<>(); for (int i = 0; i < config.length; i += 2) m.put((String) config[i], config[i + 1]); d = new Dune(dir, m, true, "DuneEss"); }
    private World w(String name) { return d.server.getWorld(name); }
    /**
     * Joins and picks a faction with the same command a player would type.
     */
    private PlayerImpl member(String name, String faction) { PlayerImpl p = d.join(name); p.performCommand("dune choose " + faction); return p; }
    /**
     * Re-placing the block first makes every call mine a fresh deposit, whatever the last harvest
     * or respawn left there.
     */
    private BlockBreakEvent mine(PlayerImpl p) { Block b = w("arrakis").getBlockAt(5, 70, 5); b.setType(Material.SUSPICIOUS_SAND); return p.breakBlock(b); }
    private List<ItemStack> drops() { return w("arrakis").getEntitiesByClass(Item.class).stream().map(Item::getItemStack).toList(); }
    private static int count(PlayerImpl p, Material m) { return Arrays.stream(p.getInventory().getContents()).filter(i -> i != null && i.getType() == m).mapToInt(ItemStack::getAmount).sum(); }
    private static void wear(PlayerImpl p) {
        PlayerInventory inv = p.getInventory(); List<String> order = List.of("LEATHER_BOOTS", "LEATHER_LEGGINGS", "LEATHER_CHESTPLATE", "LEATHER_HELMET");
        // Bukkit numbers the armour slots 36 to 39 as boots, leggings, chestplate, helmet, the
        // order of the list, so index s maps a piece to slot 36 + s; other items stay put.
        for (int i = 0; i < 36; i++) { ItemStack it = inv.getItem(i); int s = it == null ? -1 : order.indexOf(it.getType().name()); if (s >= 0) { inv.setItem(36 + s, it); inv.setItem(i, null); } }
    }
    /**
     * Right-clicking an ender pearl in the air is what starts the Ordos cloak in the tests below.
     */
    private static void cloak(PlayerImpl p) { p.getInventory().setItemInMainHand(new ItemStack(Material.ENDER_PEARL)); p.interact(Action.RIGHT_CLICK_AIR); }

    @Test void spiceHarvestDropsTaggedSpiceAndTheDepositReturns() {
        start("spice-respawn-seconds", 2);
        PlayerImpl feyd = member("Feyd", "harkonnen"), chani = member("Chani", "fremen");
        // A harvest gives no experience, only the tagged item whose name and lore are checked
        // next.
        assertEquals(0, mine(feyd).getExpToDrop());
        ItemStack spice = drops().get(0);
        assertEquals(List.of(Material.ORANGE_DYE, 1, "Melange Spice", List.of("Price: 15 Solaris each", "Mined by: Feyd ; faction: Harkonnen")),
                List.of(spice.getType(), spice.getAmount(), ChatColor.stripColor(spice.getItemMeta().getDisplayName()), spice.getItemMeta().getLore().stream().map(ChatColor::stripColor).toList()));
        mine(chani);
        // Chani's harvest adds a stack of 2 beside Feyd's single spice.
        assertEquals(List.of(1, 2), drops().stream().map(ItemStack::getAmount).toList());
        Block deposit = w("arrakis").getBlockAt(5, 70, 5);
        // 40 ticks is the configured 2-second respawn, after which the mined deposit is back.
        d.server.tick(40);
        assertEquals(Material.SUSPICIOUS_SAND, deposit.getType());
        feyd.getInventory().setItemInMainHand(new ItemStack(Material.NETHERITE_SHOVEL));
        // Any other tool is refused, even a better shovel.
        assertTrue(mine(feyd).isCancelled());
        assertEquals("Only the Spice Harvest Shovel from /dune kit can mine a spice deposit.", last(feyd.messages));
        // A spot rebuilt as something else before the respawn is due is left alone.
        mine(chani); deposit.setType(Material.STONE); d.server.tick(40);
        assertEquals(Material.STONE, deposit.getType());
    }

    @Test void harvestForAPlayerJobSplitsPayAndDropsOnlyTheSurplus() {
        start();
        PlayerImpl leto = d.join("Leto"), chani = member("Chani", "fremen");
        leto.performCommand("dune job post 3"); chani.performCommand("dune job accept Leto");
        // The whole first harvest goes to the job, so nothing drops.
        mine(chani);
        assertTrue(drops().isEmpty());
        // With a quota of 3 and harvests of 2, the second harvest fills the last unit and only the
        // 1 surplus drops; Chani ends with 6 Solaris and Leto with 39.
        mine(chani);
        assertEquals(List.of(6.0, 39.0), List.of(d.economy.getBalance(chani), d.economy.getBalance(leto)));
        assertEquals(List.of(1), drops().stream().map(ItemStack::getAmount).toList());
        assertTrue(heard(chani.messages, "Spice contract completed!"));
        // A completed job disappears from the listing.
        assertEquals("No jobs listed. Use /dune job post <spice quota>.", Dune.run(leto, "dune job"));
    }

    @Test void choamContractsAdvancePayFailRotateAndPersist() throws Exception {
        // A one-contract server-jobs.yml is written before start so the plugin finds it; progress
        // is kept in server-jobs-state.yml.
        File folder = new File(dir, "plugins/DuneCore"), state = new File(folder, "server-jobs-state.yml"); folder.mkdirs();
        Files.writeString(new File(folder, "server-jobs.yml").toPath(), "offers-per-hour: 1\njobs:\n  run:\n    title: Run\n    spice-required: 4\n    pay: 100\n    time-limit-minutes: 15\n");
        start();
        PlayerImpl chani = member("Chani", "fremen");
        chani.performCommand("dune serverjobs accept run"); mine(chani);
        // After the restart the rejoined player runs /dune kit to hold the harvest shovel again,
        // since only that tool can mine a deposit.
        d.server.stop(); start(); chani = d.join("Chani"); chani.performCommand("dune kit");
        // The 2 of 4 harvested before the restart were reloaded.
        assertTrue(Dune.run(chani, "dune serverjobs").startsWith("Active: Run 2/4 spice"));
        mine(chani);
        // The second harvest of 2 reaches the quota of 4 and pays the full 100.
        assertEquals(100.0, d.economy.getBalance(chani));
        assertEquals("CHOAM contract complete: Run! Paid 100 Solaris.", last(chani.messages));
        chani.performCommand("dune serverjobs accept run"); d.server.stop();
        YamlConfiguration y = YamlConfiguration.loadConfiguration(state); String at = "active." + chani.getUniqueId() + ".accepted-at";
        // Moving accepted-at back 898 seconds leaves 2 of the 900 in the 15-minute limit; moving
        // rotation-start back an hour makes a new rotation due, which replaces the bogus offer
        // list.
        y.set(at, y.getLong(at) - 898); y.set("rotation-start", y.getLong("rotation-start") - 3600); y.set("offers", List.of("gone")); y.save(state);
        // The new Dune holds a new economy, so the 100 Solaris must be deposited again before a
        // fine can be taken.
        start(); chani = d.join("Chani"); d.economy.depositPlayer(chani, 100);
        assertTrue(heard(d.server.console.messages, "[CHOAM] New server spice contracts are available!"));
        assertEquals(List.of("run"), d.server.tabComplete(chani, "dune serverjobs accept "));
        // Two real seconds let the limit pass; the tick then runs the expiry check.
        Thread.sleep(2000); d.server.tick(20);
        // The fine is 5% of the 100 pay, so 100 - 5 = 95, and the active entry is removed from the
        // state file.
        assertEquals(95.0, d.economy.getBalance(chani));
        assertTrue(heard(chani.messages, "CHOAM contract failed: Run. Fine: 5 Solaris (5% of pay)."));
        assertNull(YamlConfiguration.loadConfiguration(state).get("active." + chani.getUniqueId()));
    }

    @Test void arrakisSunWarnsBurnsAndKillsUnlessCovered() {
        // With a 3-second lethal limit and warnings every 2 seconds, one second in the sun leaves
        // 2 seconds.
        start("arrakis-sun.lethal-seconds", 3, "arrakis-sun.warning-interval-seconds", 2);
        PlayerImpl p = member("Chani", "fremen"); World a = w("arrakis");
        d.server.tick(20);
        assertEquals("Arrakis sun exposure: 2 seconds until fatal heatstroke! Find shade or wear a stillsuit.", last(p.messages));
        // Each pair applies one kind of cover and then removes it: a block overhead, a leather
        // set, night, a storm, another world and creative mode.
        Runnable[][] covers = {{() -> a.getBlockAt(0, 80, 0).setType(Material.STONE), () -> a.getBlockAt(0, 80, 0).setType(Material.AIR)},
            {() -> wear(p), () -> p.getInventory().setArmorContents(new ItemStack[4])}, {() -> a.setTime(13000), () -> a.setTime(1000)},
            {() -> a.setStorm(true), () -> a.setStorm(false)}, {() -> p.teleport(w("kaitain").getSpawnLocation()), () -> p.teleport(a.getSpawnLocation())},
            {() -> p.setGameMode(GameMode.CREATIVE), () -> p.setGameMode(GameMode.SURVIVAL)}};
        for (Runnable[] cover : covers) {
            cover[0].run(); d.server.tick(20);
            // Under cover nothing burns, and uncovering starts the countdown over at 2 seconds, so
            // exposure does not add up across covered spells.
            assertEquals(0, p.getFireTicks());
            cover[1].run(); d.server.tick(20);
            assertTrue(last(p.messages).startsWith("Arrakis sun exposure: 2 seconds"));
        }
        d.server.tick(20);
        assertTrue(last(p.messages).startsWith("Arrakis sun exposure: 1 seconds"));
        // With 1 second left the player burns but still has full health; the next second kills.
        assertEquals(List.of(20.0, true), List.of(p.getHealth(), p.getFireTicks() > 0));
        d.server.tick(20);
        assertTrue(p.isDead());
    }

    @Test void factionBonusesFromSetsCombatAndMovement() {
        start();
        PlayerImpl feyd = member("Feyd", "harkonnen"), paul = member("Paul", "atreides"), shaddam = member("Shaddam", "corrino"), chani = member("Chani", "fremen");
        // Full sets give Harkonnen Strength II (amplifier 1) and raise the Atreides maximum health
        // to 28.
        wear(feyd); wear(paul); d.server.tick(20);
        assertEquals(1, feyd.getPotionEffect(PotionEffectType.STRENGTH).getAmplifier());
        assertEquals(28.0, paul.getAttribute(Attribute.MAX_HEALTH).getValue());
        paul.setHealth(28); paul.getInventory().setHelmet(null); d.server.tick(20);
        // Taking off one piece removes the bonus and clamps current health from 28 down to the
        // restored 20.
        assertEquals(List.of(20.0, 20.0), List.of(paul.getAttribute(Attribute.MAX_HEALTH).getValue(), paul.getHealth()));
        chani.damage(10, feyd); shaddam.damage(10, paul);
        // The same 10 damage becomes 11.5 for Feyd hitting Chani and 8.5 for Paul hitting Shaddam.
        assertEquals(List.of(8.5, 11.5), List.of(chani.getHealth(), shaddam.getHealth()));
        paul.setTicksLived(200); paul.move(paul.getLocation());
        assertNotNull(paul.getPotionEffect(PotionEffectType.SPEED));
        chani.teleport(w("kaitain").getSpawnLocation()); chani.setTicksLived(300); chani.move(chani.getLocation());
        // Chani gets no Resistance off Arrakis, none on Arrakis at 301 ticks lived just after the
        // Kaitain move, yet gets it at 400.
        assertNull(chani.getPotionEffect(PotionEffectType.RESISTANCE));
        chani.teleport(w("arrakis").getSpawnLocation()); chani.setTicksLived(301); chani.move(chani.getLocation());
        assertNull(chani.getPotionEffect(PotionEffectType.RESISTANCE));
        chani.setTicksLived(400); chani.move(chani.getLocation());
        assertNotNull(chani.getPotionEffect(PotionEffectType.RESISTANCE));
    }

    @Test void ordosShadowStepAndImplosionCharge() {
        start();
        // The Ordos kit puts the implosion charge in slot 1; it is kept before the slots are moved
        // around.
        PlayerImpl o = member("Ilesa", "ordos"); PlayerInventory inv = o.getInventory(); ItemStack charge = inv.getItem(1);
        wear(o); cloak(o);
        assertNotNull(o.getPotionEffect(PotionEffectType.INVISIBILITY));
        // While cloaked every armour slot is empty.
        assertArrayEquals(new ItemStack[4], inv.getArmorContents());
        inv.setChestplate(new ItemStack(Material.NETHERITE_CHESTPLATE)); d.server.tick(100);
        // When the cloak ends, armour returns except where a new piece was put on meanwhile; the
        // displaced leather chestplate goes to the inventory.
        assertEquals(List.of(Material.LEATHER_BOOTS, Material.LEATHER_LEGGINGS, Material.NETHERITE_CHESTPLATE, Material.LEATHER_HELMET), Arrays.stream(inv.getArmorContents()).map(ItemStack::getType).toList());
        assertEquals(1, count(o, Material.LEATHER_CHESTPLATE));
        assertNull(o.getPotionEffect(PotionEffectType.INVISIBILITY));
        inv.setItem(1, null); inv.setItemInMainHand(charge);
        Projectile shot = o.launch(EntityType.WIND_CHARGE); inv.setItemInMainHand(null); d.server.tick(1);
        // Launching does not use up the charge: one wind charge is back in the inventory a tick
        // later.
        assertEquals(1, count(o, Material.WIND_CHARGE));
        o.hit(shot, o.getWorld().getBlockAt(3, 70, 3), BlockFace.UP);
        TNTPrimed tnt = o.getWorld().getEntitiesByClass(TNTPrimed.class).iterator().next();
        // Hitting the top face of block 3,70,3 primes TNT with zero fuse at the centre of the
        // block above, credits the thrower and removes the projectile.
        assertEquals(List.of(0, o, 3.5, 71.5, false), List.of(tnt.getFuseTicks(), tnt.getSource(), tnt.getLocation().getX(), tnt.getLocation().getY(), shot.isValid()));
    }

    @Test void arrakisWaterIsFiniteAndCollectingItProvokesLocals() {
        // A retaliation chance of 1.0 makes the angry locals certain.
        start("arrakis-water.smuggler-retaliation-chance", 1.0);
        PlayerImpl p = d.join("Paul"); d.server.tick(1); World a = w("arrakis");
        Block pool = a.getBlockAt(3, 71, 0); pool.setType(Material.WATER);
        p.fillBucket(pool, BlockFace.UP);
        assertEquals("Arrakis Water - Finite Source", ChatColor.stripColor(p.getInventory().getItemInMainHand().getItemMeta().getDisplayName()));
        // Without the shared database the bounty is still announced but not tracked.
        assertTrue(heard(p.messages, "Bounty tracking requires shared database."));
        assertTrue(heard(p.messages, "WATER SMUGGLER ACTIVE: Paul! Bounty: 10 Solaris. Hunt them down!"));
        Collection<Husk> husks = a.getEntitiesByClass(Husk.class);
        // Two husks spawn, each named Angry Local and aimed at Paul.
        assertEquals(2, husks.size());
        for (Husk h : husks) assertEquals(List.of("Angry Local", p), List.of(ChatColor.stripColor(h.getCustomName()), h.getTarget()));
        pool.setType(Material.WATER);
        // On Arrakis water does not flow or pour from a bucket, and ice, snow and cauldron filling
        // are refused; on kaitain flow is allowed.
        assertTrue(d.server.fire(new BlockFromToEvent(pool, pool.getRelative(BlockFace.EAST))).isCancelled());
        assertTrue(p.emptyBucket(a.getBlockAt(3, 70, 2), BlockFace.UP).isCancelled());
        StandinWorld.BlockImpl b = (StandinWorld.BlockImpl) a.getBlockAt(4, 71, 0);
        for (Material m : new Material[]{Material.ICE, Material.SNOW}) assertTrue(d.server.fire(new BlockFormEvent(b, b.as(m))).isCancelled());
        assertTrue(d.server.fire(new CauldronLevelChangeEvent(b, p, b.as(Material.WATER_CAULDRON))).isCancelled());
        Block k = w("kaitain").getBlockAt(0, 71, 0); k.setType(Material.WATER);
        assertFalse(d.server.fire(new BlockFromToEvent(k, k.getRelative(BlockFace.EAST))).isCancelled());
    }

    @Test void joinRespawnQuitAndShutdown() throws Exception {
        start();
        PlayerImpl p = d.join("Paul"); d.server.tick(1);
        // Joining sends the player to arrakis with the navigator in slot 0.
        assertEquals("arrakis", p.getWorld().getName());
        assertEquals("Dune Navigator", ChatColor.stripColor(p.getInventory().getItem(0).getItemMeta().getDisplayName()));
        assertTrue(heard(p.messages, "Choose your faction with /dune choose"));
        // Without a faction the respawn is in world; an Ordos respawns on sigma_draconis_iv.
        assertEquals("world", p.respawn().getRespawnLocation().getWorld().getName());
        p.performCommand("dune choose ordos");
        assertEquals("sigma_draconis_iv", p.respawn().getRespawnLocation().getWorld().getName());
        // Quitting while cloaked hands back the armour the cloak took.
        wear(p); cloak(p); d.server.quit(p);
        assertEquals(Material.LEATHER_HELMET, p.getInventory().getHelmet().getType());
        p = d.join("Paul"); cloak(p);
        File folder = new File(dir, "plugins/DuneCore"), players = new File(folder, "players.yml"), jobs = new File(folder, "server-jobs-state.yml");
        // Deleting both saved files before stop shows that shutdown writes them again and also
        // ends an active cloak.
        assertTrue(players.delete() && jobs.delete());
        d.server.stop();
        assertEquals(Material.LEATHER_HELMET, p.getInventory().getHelmet().getType());
        assertTrue(jobs.isFile());
        assertTrue(Files.readString(players.toPath()).contains("faction: Ordos"));
    }
}
