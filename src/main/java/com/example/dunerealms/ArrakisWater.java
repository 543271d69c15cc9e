/*
 * Makes water on the arrakis world a finite resource that players trade for money. The listeners
 * stop water from flowing, being placed, freezing, snowing or filling cauldrons there. Buckets
 * filled from a source block get a tag, and only tagged buckets count toward the sell command.
 * Selling pays half the configured spice price per bucket, minus a politics levy, with a premium
 * for factions without a water appointment. Unappointed bucket fills can also trigger a bounty, a
 * local warning and two hostile husks. A generator populator separately places rare water-holding
 * shelters in arrakis chunks.
 */
package com.example.dunerealms;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.Levelled;
import org.bukkit.entity.Husk;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockFormEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.CauldronLevelChangeEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.generator.LimitedRegion;
import org.bukkit.generator.WorldInfo;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public final class ArrakisWater implements Listener {
    private final DuneCore plugin;
    private final NamespacedKey waterKey;
    /**
     * Holds the career each player picked, in memory only; the map is read only by the status
     * reply, and players with no entry are shown as guild.
     */
    private final Map<UUID, String> careers = new HashMap<>();
    private final Economy economy;
    private final Politics politics;

    ArrakisWater(DuneCore plugin, Economy economy, Politics politics) {
        this.plugin = plugin;
        this.economy = economy;
        this.politics = politics;
        // A fixed namespace string keeps the tag identical regardless of the plugin instance.
        this.waterKey = new NamespacedKey("dunerealms", "finite_arrakis_water");
    }

    private boolean arrakis(World w) {
        return w.getName().equalsIgnoreCase("arrakis");
    }

    public static final class SietchPopulator extends BlockPopulator {
        // Rarely carves a small sandstone hut above a hidden cave with a water pool, reached by a ladder shaft.
        @Override
        public void populate(WorldInfo world, Random random, int cx, int cz, LimitedRegion region) {
            // Roughly one chunk in ninety gets a shelter, and only in the arrakis world.
            if (!world.getName().equalsIgnoreCase("arrakis") || random.nextInt(90) != 0) {
                return;
            }
            // Offsets 4 to 11 inside the chunk keep the 9x9 footprint of the loops within about
            // one chunk around the centre column.
            int x = cx * 16 + 4 + random.nextInt(8);
            int z = cz * 16 + 4 + random.nextInt(8);
            int y = region.getHighestBlockYAt(x, z);
            // Surface must be at least y 65 with room for the 3-block roof above and the 10-block
            // dig below inside world limits.
            if (y < 65 || y > world.getMaxHeight() - 12 || y - 12 < world.getMinHeight()) {
                return;
            }
            for (int dx = -4; dx <= 4; dx++) {
                for (int dz = -4; dz <= 4; dz++) {
                    for (int dy = -10; dy <= 3; dy++) {
                        int ax = x + dx;
                        int az = z + dz;
                        int ay = y + dy;

                        // LimitedRegion only accepts writes inside its bounds, so every block
                        // write is guarded.
                        if (!region.isInRegion(ax, ay, az)) {
                            continue;
                        }

                        // The cave is a 7x7 room from 9 to 5 below the surface; the two lowest
                        // layers, dy -9 and -8, become water and the three above become air.
                        boolean cave = dy >= -9
                                && dy <= -5
                                && Math.abs(dx) <= 3
                                && Math.abs(dz) <= 3;

                        if (cave) {
                            region.setType(ax, ay, az, dy <= -8 ? Material.WATER : Material.AIR);
                        } else if (dy >= 0
                                && dy <= 3
                                && Math.abs(dx) <= 3
                                && Math.abs(dz) <= 3) {
                            // The hut is 7x7 and four blocks tall: its outer ring and roof layer
                            // dy 3 are sandstone, and the interior is hollowed to air.
                            boolean wall = Math.abs(dx) == 3
                                    || Math.abs(dz) == 3
                                    || dy == 3;
                            region.setType(ax, ay, az,
                                    wall ? Material.SANDSTONE : Material.AIR);
                        }
                    }
                }
            }
            // Opens a one-block shaft from the cave (dy -7) up into the hut and lines the adjacent
            // x+1 column with ladders; layers dy -4 to -1 stay ground except for this shaft.
            for (int dy = -7; dy <= 2; dy++) {
                if (region.isInRegion(x, y + dy, z)) {
                    region.setType(x, y + dy, z, Material.AIR);
                }
                if (region.isInRegion(x + 1, y + dy, z)) {
                    region.setType(x + 1, y + dy, z, Material.LADDER);
                }
            }
            // The banner sits on the centre of the roof, one block above the dy 3 layer, to mark
            // the site.
            if (region.isInRegion(x, y + 4, z)) {
                region.setType(x, y + 4, z, Material.ORANGE_BANNER);
            }
        }
    }

    private boolean tagged(ItemStack item) {
        return item != null && item.hasItemMeta()
                && item.getItemMeta().getPersistentDataContainer().has(waterKey, PersistentDataType.BYTE);
    }

    @EventHandler
    public void onFill(PlayerBucketFillEvent e) {
        if (!arrakis(e.getBlockClicked().getWorld())) {
            return;
        }
        Block water = e.getBlock();
        // Only a full source block (level 0) yields a tagged bucket; flowing water fills an
        // ordinary bucket that selling ignores.
        if (water.getType() != Material.WATER || !(water.getBlockData() instanceof Levelled level)
                || level.getLevel() != 0) {
            return;
        }
        ItemStack result = new ItemStack(Material.WATER_BUCKET);
        ItemMeta m = result.getItemMeta();
        m.setDisplayName(ChatColor.AQUA + "Arrakis Water - Finite Source");
        m.getPersistentDataContainer().set(waterKey, PersistentDataType.BYTE, (byte) 1);
        result.setItemMeta(m);
        // Replacing the resulting item is what carries the finite-water tag into the player's
        // inventory.
        e.setItemStack(result);
    }

    @EventHandler
    public void onFlow(BlockFromToEvent e) {
        if (arrakis(e.getBlock().getWorld()) && e.getBlock().getType() == Material.WATER) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlace(PlayerBucketEmptyEvent e) {
        // Blocks every water-bucket placement in the world, tagged or not, so collected water can
        // only be sold.
        if (arrakis(e.getBlock().getWorld()) && e.getBucket() == Material.WATER_BUCKET) {
            e.setCancelled(true);
            e.getPlayer().sendMessage(ChatColor.RED
                    + "Water cannot be placed on Arrakis. Every natural source is finite.");
        }
    }

    @EventHandler
    public void onIce(BlockFormEvent e) {
        if (arrakis(e.getBlock().getWorld())
                && (e.getNewState().getType() == Material.ICE
                || e.getNewState().getType() == Material.SNOW)) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onCauldron(CauldronLevelChangeEvent e) {
        if (arrakis(e.getBlock().getWorld())
                && e.getNewState().getType() == Material.WATER_CAULDRON) {
            e.setCancelled(true);
        }
    }

    public void command(Player p, String[] args) {
        if (args.length < 2) {
            p.sendMessage(ChatColor.AQUA + "/dune water guild|smuggler|sell|status");
            return;
        }

        // args[0] is presumably the water subcommand itself; the mode is args[1], lower-cased with
        // ROOT so locale rules cannot change the comparison.
        String mode = args[1].toLowerCase(Locale.ROOT);

        if (mode.equals("guild") || mode.equals("smuggler")) {
            careers.put(p.getUniqueId(), mode);
            p.sendMessage(ChatColor.GREEN + "Water career selected: " + mode);
            return;
        }

        if (mode.equals("status")) {
            p.sendMessage("Water career: "
                    + careers.getOrDefault(p.getUniqueId(), "guild")
                    + ". Water is worth half of spice; smuggling pays +45% with local retaliation risk.");
            return;
        }

        if (!mode.equals("sell")) {
            p.sendMessage("/dune water guild|smuggler|sell|status");
            return;
        }

        // Counts tagged buckets across main storage only; armor and off-hand slots are left out.
        int count = 0;
        for (ItemStack item : p.getInventory().getStorageContents()) {
            if (tagged(item)) {
                count += item.getAmount();
            }
        }

        if (count == 0) {
            p.sendMessage(ChatColor.RED + "You have no collected Arrakis water buckets.");
            return;
        }

        int spice = plugin.spiceSellPrice();
        // Half the spice price with a floor of 1, so a spice price of 1 or 0 still pays 1 per
        // bucket.
        int base = Math.max(1, spice / 2);

        // Factions without a water appointment sell at a smuggler's premium.
        boolean appointed = politics.isAuthorizedWater(plugin.factionOf(p));
        boolean smuggler = !appointed;

        // Example: spice price 100 gives base 50, so three buckets pay 150 when appointed, or
        // round(217.5) = 218 as a smuggler.
        int gross = (int) Math.round(count * base * (smuggler ? 1.45 : 1.0));

        if (smuggler) {
            plugin.reportSmuggling(p, "WATER", gross);
        }

        // The levy is worked out on the gross amount; the player receives gross minus levy.
        int levy = politics.levy(p.getUniqueId(), gross);

        // Removes every tagged stack in the same storage range that was counted, so the payout
        // matches the buckets taken.
        for (int i = 0; i < p.getInventory().getStorageContents().length; i++) {
            ItemStack item = p.getInventory().getItem(i);
            if (tagged(item)) {
                p.getInventory().setItem(i, null);
            }
        }

        economy.depositPlayer(p, gross - levy);

        p.sendMessage(ChatColor.GOLD + "Sold " + count
                + " water buckets for " + (gross - levy)
                + " Solaris (Trust levy " + levy + ").");
    }

    @EventHandler
    public void onCollect(PlayerBucketFillEvent e) {
        Player p = e.getPlayer();

        // Players whose faction holds the water appointment never face retaliation.
        if (politics.isAuthorizedWater(plugin.factionOf(p))) {
            return;
        }

        if (e.getBlock().getType() != Material.WATER) {
            return;
        }

        // Retaliation happens with the configured probability, 0.3 by default; if the random draw
        // meets or exceeds it, nothing further happens.
        if (Math.random() >= plugin.getConfig().getDouble("arrakis-water.smuggler-retaliation-chance", 0.3)) {
            return;
        }

        int spice = plugin.spiceSellPrice();
        // The bounty equals the smuggler rate for one bucket, e.g. spice price 100 gives round(50
        // * 1.45) = 73.
        int profit = (int) Math.round(Math.max(1, spice / 2) * 1.45);
        String world = p.getWorld().getName();

        try {
            // Without a shared database the player is only told, and the warning and husks below
            // still follow; a thrown error instead ends the handler before them.
            if (plugin.sharedDatabase() != null) {
                plugin.sharedDatabase().issueBounty(p.getUniqueId(), world, profit);
            } else {
                p.sendMessage(ChatColor.RED + "Bounty tracking requires shared database.");
            }
        } catch (Exception ex) {
            plugin.getLogger().warning("Could not issue bounty: " + ex.getMessage());
            return;
        }

        for (Player local : p.getWorld().getPlayers()) {
            local.sendMessage(ChatColor.RED + "WATER SMUGGLER ACTIVE: " + p.getName()
                    + "! Bounty: " + profit + " Solaris. Hunt them down!");
        }

        // Spawns two husks within four blocks on x and z at the player's height, each aimed at the
        // player.
        for (int i = 0; i < 2; i++) {
            Location at = p.getLocation().clone().add(
                    (Math.random() - 0.5) * 8, 0, (Math.random() - 0.5) * 8);
            try {
                Husk hostile = p.getWorld().spawn(at, Husk.class);
                hostile.setCustomName(ChatColor.RED + "Angry Local");
                hostile.setTarget(p);
            } catch (Exception ignored) {
            }
        }
    }
}
