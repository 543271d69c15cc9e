/*
 * Drives the /dune command set through the test harness as a player, the console or an operator,
 * and checks replies, inventories, open menus and saved YAML. Setup starts each test with the
 * DuneEss and DuneNPC companions and overrides three settings: invasions cost 100, one defender
 * repels them, and smuggler retaliation chance is 0. Helpers read the plugin's string tags from
 * item persistent data, so items are identified by tag rather than by material. Several tests stop
 * the server and build a new Dune on the same directory to show that state survives a restart.
 */
package com.example.dunerealms;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Sniffer;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ArmorMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.trim.TrimPattern;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.PlayerImpl;

class CommandsTest {
    @TempDir File dir;
    Dune dune; PlayerImpl p;
    /**
     * The invasion cost of 100 is what later turns a 500 deposit into a 400 trust balance. Setting
     * defenders-needed to 1 lets a single defend command end an invasion.
     */
    @BeforeEach void start() { dune = new Dune(dir, Map.of("politics.invasion-cost", 100, "politics.defenders-needed", 1, "arrakis-water.smuggler-retaliation-chance", 0), true, "DuneEss", "DuneNPC"); p = dune.join("Paul"); }

    String say(String command) { return Dune.run(p, command); }
    /**
     * Returns null for an empty slot or an item without meta, so callers can pass raw inventory
     * contents that include nulls.
     */
    static String tag(ItemStack i, String key) { return i == null || !i.hasItemMeta() ? null : i.getItemMeta().getPersistentDataContainer().get(new NamespacedKey("dunerealms", key), PersistentDataType.STRING); }
    /**
     * Calls id.equals so that untagged items, whose tag is null, simply drop out.
     */
    static List<ItemStack> tagged(PlayerImpl q, String id) { return Arrays.stream(q.getInventory().getContents()).filter(i -> id.equals(tag(i, "item"))).toList(); }
    /**
     * Strips colour codes so titles can be compared as plain text.
     */
    static String title(PlayerImpl q) { return ChatColor.stripColor(q.getOpenInventory().getTitle()); }
    File data(String name) { return new File(dir, "plugins/DuneCore/" + name); }

    @Test void chooseStoresTheFactionAndSendsItsPlanet() {
        // Unknown factions are refused, while known names match regardless of case, as oRDOS
        // shows.
        assertEquals("Unknown faction.", say("dune choose spacers"));
        assertEquals("You joined Ordos!", say("dune choose oRDOS"));
        // The choice is written to players.yml under the player's UUID.
        assertEquals("Ordos", YamlConfiguration.loadConfiguration(data("players.yml")).getString(p.getUniqueId() + ".faction"));
        // false here means an economy account already exists for the player after choosing.
        assertFalse(dune.economy.createPlayerAccount(p));
        assertEquals(1, tagged(p, "shovel").size());
        // Without dune.admin a faction can be chosen only once.
        assertEquals("Faction already selected.", say("dune choose fremen"));
        p.permissions.add("dune.admin");
        String[] f = {"Fremen", "Harkonnen", "Corrino", "Atreides", "Ordos"}, w = {"arrakis", "giedi_prime", "kaitain", "caladan", "sigma_draconis_iv"};
        // With dune.admin every faction can be rechosen, and each choice moves the player to the
        // world at the same index in the second array.
        for (int i = 0; i < 5; i++) { assertEquals("You joined " + f[i] + "!", say("dune choose " + f[i])); assertEquals(w[i], p.getWorld().getName()); }
    }
    @Test void kitGivesTheShovelAndTheFactionStillsuit() throws Exception {
        // faction "" (how the shared database loads a new player) means no faction
        dune.server.stop(); java.nio.file.Files.writeString(data("players.yml").toPath(), p.getUniqueId() + ":\n  faction: ''\n");
        // Only DuneEss is passed on this restart, so DuneNPC is absent.
        dune = new Dune(dir, "DuneEss"); p = dune.join("Paul");
        assertEquals("Choose a faction first.", say("dune kit"));
        // Clearing the inventory first ensures the items checked next come from the kit command
        // alone.
        p.permissions.add("dune.admin"); say("dune choose fremen"); p.getInventory().setContents(new ItemStack[0]); say("dune kit");
        ItemStack shovel = tagged(p, "shovel").get(0);
        assertEquals(List.of(Material.NETHERITE_SHOVEL, 5, 3), List.of(shovel.getType(), shovel.getEnchantmentLevel(Enchantment.EFFICIENCY), shovel.getEnchantmentLevel(Enchantment.UNBREAKING)));
        List<ItemStack> suit = tagged(p, "stillsuit");
        assertEquals(List.of(Material.LEATHER_HELMET, Material.LEATHER_CHESTPLATE, Material.LEATHER_LEGGINGS, Material.LEATHER_BOOTS), suit.stream().map(ItemStack::getType).toList());
        for (ItemStack s : suit) {
            LeatherArmorMeta m = (LeatherArmorMeta) s.getItemMeta();
            // Checked on every Fremen suit piece: leather colour, Dune trim, faction tag,
            // Unbreaking 3 and an armour-toughness modifier of 3.0.
            assertEquals(List.of(Color.fromRGB(235, 125, 25), TrimPattern.DUNE, "fremen", 3, 3.0), List.of(m.getColor(), ((ArmorMeta) m).getTrim().getPattern(), tag(s, "armor_faction"), s.getEnchantmentLevel(Enchantment.UNBREAKING), m.getAttributeModifiers(Attribute.ARMOR_TOUGHNESS).iterator().next().getAmount()));
        }
        // Index 1 is the chestplate, given the piece order asserted above; its armour modifier is
        // 8.0.
        assertEquals(8.0, suit.get(1).getItemMeta().getAttributeModifiers(Attribute.ARMOR).iterator().next().getAmount());
        // Swift Sneak 3 sits on the leggings but not on the chestplate.
        assertEquals(List.of(0, 3), List.of(suit.get(1).getEnchantmentLevel(Enchantment.SWIFT_SNEAK), suit.get(2).getEnchantmentLevel(Enchantment.SWIFT_SNEAK)));
        PlayerImpl c = dune.join("Irulan"), o = dune.join("Edric"); c.performCommand("dune choose corrino"); o.performCommand("dune choose ordos");
        // On every Corrino piece, Protection 3 takes the place of Unbreaking.
        assertTrue(tagged(c, "stillsuit").stream().allMatch(s -> s.getEnchantmentLevel(Enchantment.PROTECTION) == 3 && s.getEnchantmentLevel(Enchantment.UNBREAKING) == 0));
        // Only the Ordos player receives a wind-charge item.
        assertEquals(List.of(0, 1), List.of(tagged(c, "ordos_wind_charge").size(), tagged(o, "ordos_wind_charge").size()));
    }

    @Test void elytraMergesOnlyWhenEveryConditionHolds() {
        say("dune choose fremen");
        // Checks run in this order: funds, worn chestplate, carried Elytra. Each failure reports
        // only the first unmet condition.
        assertEquals("You need 1,000,000 Solaris.", say("dune elytra"));
        dune.economy.depositPlayer(p, 1_000_000);
        assertEquals("Wear your faction stillsuit chestplate first.", say("dune elytra"));
        p.getInventory().setChestplate(tagged(p, "stillsuit").get(1));
        assertEquals("Carry an Elytra in your inventory.", say("dune elytra"));
        // The failed attempts above charged nothing.
        assertEquals(1_000_000, dune.economy.getBalance(p));
        p.getInventory().addItem(new ItemStack(Material.ELYTRA));
        assertEquals("Elytra merged with your stillsuit! Paid 1,000,000 Solaris.", say("dune elytra"));
        ItemStack chest = p.getInventory().getChestplate();
        // The merged chestplate becomes an Elytra that keeps both the stillsuit and the faction
        // tags.
        assertEquals(List.of(Material.ELYTRA, "stillsuit", "fremen"), List.of(chest.getType(), tag(chest, "item"), tag(chest, "armor_faction")));
        // The loose Elytra is removed from storage, and the full million is charged.
        assertFalse(Arrays.stream(p.getInventory().getStorageContents()).anyMatch(i -> i != null && i.getType() == Material.ELYTRA));
        assertEquals(0, dune.economy.getBalance(p));
    }

    @Test void navigatorMenuRunsItsButtons() throws Exception {
        // Before any faction is chosen, the menu background is gray glass.
        dune.server.tick(1); p.performCommand("dune");
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, p.getOpenInventory().getTopInventory().getItem(0).getType());
        say("dune choose harkonnen");
        // All three aliases open the same Navigator; the menu is closed before each one.
        for (String c : List.of("dune", "dune menu", "dune gui")) { p.closeInventory(); p.performCommand(c); assertEquals("Dune | Navigator", title(p)); }
        // After choosing Harkonnen the background turns red, so the background follows the
        // faction.
        assertEquals(Material.RED_STAINED_GLASS_PANE, p.getOpenInventory().getTopInventory().getItem(0).getType());
        // Clicks and drags inside the menu are cancelled, so items cannot be taken out.
        assertTrue(p.click(22).isCancelled()); assertTrue(p.drag(3).isCancelled());
        // After a tick, slot 22's action shows up as a forwarded DuneEss balance command.
        dune.server.tick(1); assertEquals("[DuneEss] /duneess balance", Dune.last(p.messages));
        p.performCommand("dune exchange"); assertEquals("Dune | Exchange", title(p));
        // Slot 49 in the Exchange returns to the Navigator.
        p.click(49); dune.server.tick(1); assertEquals("Dune | Navigator", title(p));
        p.click(32); dune.server.tick(1); assertTrue(Dune.last(p.messages).startsWith("Water career: guild"));
        // Slot 40 closes the menu; Crafting is the title of the player's own inventory view.
        p.performCommand("dune"); p.click(40); dune.server.tick(1); assertEquals("Crafting", title(p));
        assertEquals("Dune Navigator ready.", say("dune menuitem"));
        assertEquals(1, tagged(p, "menu_opener").size());
        // Left-clicking air with the opener item reopens the Navigator.
        p.interact(Action.LEFT_CLICK_AIR); assertEquals("Dune | Navigator", title(p));
        // a dune:givespice button refuses non-admins in the menu, like guireload and guildnpc, even when the title's balance changes
        YamlConfiguration gui = YamlConfiguration.loadConfiguration(data("gui.yml"));
        // Gives the main menu a %balance% placeholder in its title and a dune:givespice button at
        // slot 0.
        gui.set("menus.main.title", "Solaris: %balance%"); gui.set("menus.main.items.spice.slot", 0); gui.set("menus.main.items.spice.action", "dune:givespice"); gui.save(data("gui.yml"));
        assertEquals("Admin only.", say("dune guireload"));
        // Only the operator's reload takes effect, so the edited menu is live on the next open.
        PlayerImpl op = dune.op("Shaddam"); assertEquals("GUI configuration reloaded.", Dune.run(op, "dune guireload"));
        // The deposit changes the balance shown in the title, yet the click is still cancelled.
        p.performCommand("dune"); p.messages.clear(); dune.economy.depositPlayer(p, 5); assertTrue(p.click(0).isCancelled()); dune.server.tick(1);
        assertEquals("Admin only.", Dune.last(p.messages)); assertTrue(tagged(p, "spice").isEmpty());
    }
    @Test void politicsElectsInvadesAppointsAndKeepsItsState() {
        PlayerImpl b = dune.join("Stilgar"), c = dune.join("Rabban");
        say("dune choose fremen"); b.performCommand("dune choose fremen"); c.performCommand("dune choose harkonnen");
        dune.economy.depositPlayer(p, 1000);
        // The deposit moves Solaris out of the player's balance into the Spacing Trust.
        assertTrue(say("dune politics deposit 500").endsWith("Deposited 500 Solaris into the Spacing Trust."));
        assertEquals(500, dune.economy.getBalance(p));
        // Faction votes must name a member of the voter's own house; trust vote behaves like
        // politics vote.
        assertTrue(Dune.run(b, "dune politics vote Rabban").endsWith("Faction candidates must belong to your house."));
        assertTrue(Dune.run(b, "dune trust vote Paul").endsWith("Vote recorded for Paul."));
        // Each voter gets one vote per election.
        assertTrue(Dune.run(b, "dune politics vote Stilgar").endsWith("You already voted in this election."));
        // Emperor votes cross houses, so a Harkonnen can vote for Paul.
        assertTrue(Dune.run(c, "dune politics emperorvote Paul").endsWith("Vote recorded for Paul."));
        assertTrue(say("dune politics leader").endsWith("Elected Fremen leader: Paul"));
        assertTrue(Dune.run(b, "dune politics invasion harkonnen").endsWith("Only this week's elected leader may invade."));
        // Paul, now the elected leader, launches the invasion, and the announcement reaches other
        // players.
        p.performCommand("dune politics invasion harkonnen");
        assertTrue(Dune.heard(c.messages, "INVASION: Fremen attacks Harkonnen!"));
        // Only one invasion can be active at a time.
        assertTrue(say("dune politics invasion ordos").endsWith("An invasion is already active."));
        // With defenders-needed set to 1, a single defend repels the invasion.
        c.performCommand("dune politics defend"); assertTrue(Dune.heard(b.messages, "Harkonnen has repelled the invasion!"));
        assertTrue(Dune.run(b, "dune politics steward ordos").endsWith("Only the elected Emperor can appoint houses."));
        p.performCommand("dune politics steward ordos"); p.performCommand("dune politics houseofwater Fremen");
        assertTrue(Dune.heard(c.messages, "IMPERIAL APPOINTMENT: Ordos is now Steward of Dune") && Dune.heard(c.messages, "Fremen is now House of Water"));
        // Each appointment can be made once per term.
        assertTrue(say("dune politics steward atreides").endsWith("This appointment has already been made during your term."));
        // A restart on the same directory must reload the politics state from disk.
        dune.server.stop(); dune = new Dune(dir, "DuneEss"); p = dune.join("Paul");
        p.performCommand("dune trust status");
        // The trust shows 400, which matches the 500 deposited less the invasion cost of 100 set
        // in setup.
        assertTrue(Dune.heard(p.messages, "Spacing Trust: 400 Solaris") && Dune.heard(p.messages, "Emperor: Paul") && Dune.heard(p.messages, "Steward of Dune: Ordos | House of Water: Fremen"));
    }

    @Test void waterSellsOnlyTaggedArrakisBuckets() {
        say("dune choose fremen");
        // Nothing sells until a bucket has been collected on Arrakis.
        assertEquals("You have no collected Arrakis water buckets.", say("dune water sell"));
        assertEquals("Water career selected: smuggler", say("dune water smuggler"));
        assertTrue(say("dune water status").startsWith("Water career: smuggler."));
        World arrakis = dune.server.getWorld("arrakis"); arrakis.getBlockAt(3, 71, 3).setType(Material.WATER);
        // One bucket is filled from Arrakis water and one plain bucket is added, so only the first
        // carries the tag.
        p.fillBucket(arrakis.getBlockAt(3, 71, 3), BlockFace.UP); p.getInventory().addItem(new ItemStack(Material.WATER_BUCKET));
        // One bucket sells for 9 Solaris after a trust levy of 1.
        assertEquals("Sold 1 water buckets for 9 Solaris (Trust levy 1).", say("dune water sell"));
        // Without a shared PostgreSQL database, the smuggler bounty step only reports that it is
        // unavailable.
        assertTrue(Dune.heard(p.messages, "Smuggling bounty unavailable without shared PostgreSQL."));
        assertEquals(9, dune.economy.getBalance(p));
        // The untagged bucket stays in the inventory.
        assertEquals(1, Arrays.stream(p.getInventory().getContents()).filter(i -> i != null && i.getType() == Material.WATER_BUCKET).count());
    }

    @Test void serverJobsOfferThisHoursContracts() {
        // Tab completion lists exactly this hour's three offers, and the status listing must show
        // each of them.
        List<String> ids = dune.server.tabComplete(p, "dune serverjobs accept ");
        p.performCommand("dune serverjobs");
        assertEquals(3, ids.size()); assertTrue(ids.stream().allMatch(id -> Dune.heard(p.messages, id + " | ")));
        // Removing the offered ids from the five known templates leaves ids that are certainly
        // outside the rotation.
        List<String> other = new ArrayList<>(List.of("spice-run-small", "sietch-supply", "spice-run-medium", "spice-run-large", "deep-desert-haul")); other.removeAll(ids);
        assertEquals("Job not available in the current rotation.", say("dune serverjobs accept " + other.get(0)));
        assertTrue(say("dune serverjobs accept " + ids.get(0)).startsWith("Accepted "));
        // A player may hold one CHOAM contract at a time.
        assertEquals("Finish your existing CHOAM contract first.", say("dune serverjobs accept " + ids.get(1)));
        assertEquals("Admin only.", say("dune serverjobs reload"));
        assertTrue(Dune.run(dune.op("Shaddam"), "dune serverjobs reload").startsWith("Server job definitions reloaded"));
    }

    @Test void playerJobsArePostedTakenAndCancelled() {
        PlayerImpl w = dune.join("Gurney"), x = dune.join("Duncan");
        // Quotas outside 1 to 100000 are refused at both ends.
        assertEquals("Quota must be 1–100000.", say("dune job post 0"));
        assertEquals("Quota must be 1–100000.", say("dune job post 100001"));
        assertEquals("Exchange listing posted for 64 spice.", say("dune job post 64"));
        // Each poster may have only one listing.
        assertEquals("Finish or cancel your current listing first.", say("dune job post 5"));
        // The listing is stored in players.yml under jobs.<uuid>.quota.
        assertEquals(64, YamlConfiguration.loadConfiguration(data("players.yml")).getInt("jobs." + p.getUniqueId() + ".quota"));
        // A poster cannot accept their own listing.
        assertEquals("Invalid listing.", say("dune job accept Paul"));
        // Names match regardless of case, and accepting forwards a DuneEss travel command to
        // Arrakis.
        assertEquals("[DuneEss] /duneess travel arrakis", Dune.run(w, "dune job accept paul"));
        assertEquals("That job is already taken.", Dune.run(x, "dune job accept Paul"));
        // While a worker holds the job, cancel is refused with this notice.
        assertEquals("A worker has accepted your job.", say("dune job cancel"));
        assertEquals("You left the spice job.", Dune.run(w, "dune job finish"));
        assertEquals("Listing cancelled.", say("dune job cancel"));
        // Cancelling after the worker has left removes the whole jobs section.
        assertFalse(YamlConfiguration.loadConfiguration(data("players.yml")).contains("jobs"));
        assertEquals("No jobs listed. Use /dune job post <spice quota>.", say("dune job"));
    }
    @Test void adminMenuAndScepterAreForOperators() {
        dune.server.dispatchCommand(dune.server.console, "dune admin");
        // The console is refused because the command needs a player.
        assertEquals("Run this command in-game.", Dune.last(dune.server.console.messages));
        assertEquals("Operators only.", say("dune admin")); assertEquals("Operators only.", say("dune adminitem"));
        // One tick after an operator joins, a blaze-rod scepter sits in the main hand.
        PlayerImpl op = dune.op("Shaddam"); dune.server.tick(1);
        ItemStack rod = op.getInventory().getItemInMainHand(); assertEquals(Material.BLAZE_ROD, rod.getType());
        // Emptying the inventory first shows that adminitem hands the rod out again.
        op.getInventory().setContents(new ItemStack[0]); op.performCommand("dune adminitem");
        assertEquals(Material.BLAZE_ROD, op.getInventory().getItemInMainHand().getType());
        op.interact(Action.RIGHT_CLICK_AIR); assertEquals("Dune | Imperial Administration", title(op));
        // Slot 14 gives one spice item and, after a tick, closes the menu.
        assertTrue(op.click(14).isCancelled()); dune.server.tick(1);
        assertEquals("Crafting", title(op)); assertEquals(1, tagged(op, "spice").size());
        // Once operator status is revoked, the open admin menu is closed within 100 ticks.
        op.performCommand("dune admin"); op.setOp(false); dune.server.tick(100);
        assertEquals("Crafting", title(op));
    }

    @Test void summonChecksEverythingBeforeTheWorm() {
        assertEquals("You need dune.admin to summon Shai-Hulud.", say("dune summon sandworm"));
        p.permissions.add("dune.admin");
        // Two coordinates are a usage error; the command takes either none or three.
        assertEquals("Usage: /dune summon sandworm [x y z]", say("dune summon sandworm 1 2"));
        // Paul is not on Arrakis, so coordinates are required.
        assertTrue(say("dune summon sandworm").startsWith("On Arrakis, omit coordinates"));
        assertEquals("Coordinates must be numbers.", say("dune summon sandworm a 71 0"));
        // Each of these is refused with the same message: y 319, y -65, a far-out x and NaN.
        for (String at : List.of("0 319 0", "0 -65 0", "40000000 71 0", "NaN 71 0")) assertEquals("Coordinates must be inside Arrakis' world border and build height.", say("dune summon sandworm " + at));
        // y 70 is not open space, while y 71 above it is.
        assertEquals("Choose an open space for the sandworm.", say("dune summon sandworm 5 70 5"));
        // The reply floors each coordinate to a block, so z -5.5 is reported as -6. The spawned
        // Sniffer keeps the exact z of -5.5.
        assertEquals("Shai-Hulud summoned at 5, 71, -6.", say("dune summon sandworm 5 71 -5.5"));
        List<Sniffer> worms = new ArrayList<>(dune.server.getWorld("arrakis").getEntitiesByClass(Sniffer.class));
        assertEquals(1, worms.size()); assertEquals(-5.5, worms.get(0).getLocation().getZ());
    }

    @Test void npcCommandsAndTheRestOfTheCommandSet() {
        // NPC commands are forwarded to DuneNPC.
        assertEquals("[DuneNPC] /dunenpc admin", say("dune npcadmin"));
        assertEquals("[DuneNPC] /dunenpc guildnpc", say("dune guildnpc"));
        dune.server.dispatchCommand(dune.server.console, "dune help");
        // The console sees the full guide, including the admin section.
        assertTrue(Dune.heard(dune.server.console.messages, "=== DuneCore command guide ===") && Dune.heard(dune.server.console.messages, "--- Admin (dune.admin) ---"));
        List<String> heard = new ArrayList<>();
        // A sender with no permissions and no op gets the guide without any admin lines.
        dune.server.dispatchCommand(new CommandSender() { public void sendMessage(String m) { heard.add(m); } public String getName() { return "Rcon"; } public boolean hasPermission(String n) { return false; } public boolean isOp() { return false; } }, "dune help");
        assertTrue(Dune.heard(heard, "/dune water status") && !Dune.heard(heard, "Admin"));
        // A player's help request is forwarded to DuneEss instead.
        assertEquals("[DuneEss] /duneess help", say("dune help"));
        // Commands that DuneEss now handles answer with a pointer to it.
        for (String c : List.of("balance", "sell", "travel arrakis")) assertEquals("Solaris, Guild travel, and admin teleports are now in DuneEss. Use /duneess help.", say("dune " + c));
        // Without dune.admin, givespice adds nothing.
        p.performCommand("dune givespice"); assertTrue(tagged(p, "spice").isEmpty());
        p.permissions.add("dune.admin"); p.performCommand("dune givespice");
        // One spice item is a single orange dye.
        assertEquals(List.of(Material.ORANGE_DYE, 1), List.of(tagged(p, "spice").get(0).getType(), tagged(p, "spice").get(0).getAmount()));
        // Unknown subcommands point to help.
        assertEquals("Use /dune help", say("dune spicewine"));
    }

    @Test void tabCompletion() {
        PlayerImpl op = dune.op("Shaddam");
        // Suggestions are filtered by prefix and by permission: Paul sees only gui, while an
        // operator also gets the admin entries.
        assertEquals(List.of("gui"), tab(p, "dune g"));
        assertEquals(List.of("givespice", "gui", "guildnpc", "guireload"), tab(op, "dune g"));
        assertEquals(List.of("admin", "adminitem"), tab(op, "dune ad")); assertEquals(List.of(), tab(p, "dune ad"));
        // Prefix matching ignores case for faction and player names.
        assertEquals(List.of("Atreides"), tab(p, "dune choose a"));
        assertEquals(List.of("emperorvote"), tab(p, "dune politics e"));
        assertEquals(List.of("Shaddam"), tab(p, "dune trust vote sh"));
        assertEquals(List.of("Ordos"), tab(p, "dune politics steward O"));
        assertEquals(List.of("sell", "smuggler", "status"), tab(p, "dune water s"));
        assertEquals(List.of("accept"), tab(p, "dune serverjobs ")); assertEquals(List.of("accept", "reload"), tab(op, "dune serverjobs "));
        // Three job ids are suggested, the same number as the offered rotation.
        assertEquals(3, tab(p, "dune serverjobs accept ").size());
        assertEquals(List.of("accept", "cancel", "finish", "post"), tab(p, "dune job "));
        // The player argument completes online names regardless of case.
        assertEquals(List.of("Paul"), tab(op, "dune job accept p"));
    }
    List<String> tab(PlayerImpl q, String line) { return dune.server.tabComplete(q, line); }
}
