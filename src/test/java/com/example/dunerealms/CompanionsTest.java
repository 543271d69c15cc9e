/*
 * Checks how DuneCore hands work to the DuneEss and DuneNPC companion plugins, and what happens
 * when they are absent. Each test compares a harness started with a companion against a bare one
 * in its own subdirectory.
 */
package com.example.dunerealms;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.PlayerImpl;

class CompanionsTest {
    @TempDir File dir;

    @Test void factionTravelGoesThroughDuneEss() {
        Dune dune = new Dune(dir, "DuneEss"); PlayerImpl p = dune.join("Leto");
        p.performCommand("dune choose atreides");
        // With DuneEss present, choosing Atreides lands the player on Caladan's spawn.
        assertEquals(dune.server.getWorld("caladan").getSpawnLocation(), p.getLocation());
        Dune bare = new Dune(new File(dir, "bare")); PlayerImpl q = bare.join("Leto");
        q.performCommand("dune choose atreides");
        // The bare server only reports that DuneEss is required.
        assertTrue(Dune.heard(q.messages, "DuneEss is required for faction travel."));
    }

    @Test void spicePriceComesFromDuneEss() {
        Dune dune = new Dune(dir, "DuneEss"); PlayerImpl p = dune.op("Leto");
        ((JavaPlugin) dune.server.getPlugin("DuneEss")).getConfig().set("currency.spice-price", 40);
        assertEquals(40, dune.plugin.spiceSellPrice());
        p.performCommand("dune givespice");
        ItemStack spice = java.util.Arrays.stream(p.getInventory().getContents()).filter(i -> i != null && i.getType() == org.bukkit.Material.ORANGE_DYE).findFirst().orElseThrow();
        // The spice item's lore shows the current price.
        assertTrue(spice.getItemMeta().getLore().get(0).contains("Price: 40 Solaris each"));
        // Without DuneEss the price falls back to 15.
        assertEquals(15, new Dune(new File(dir, "bare")).plugin.spiceSellPrice());
    }

    @Test void npcCommandsGoToDuneNPC() {
        Dune dune = new Dune(dir, "DuneNPC"); PlayerImpl p = dune.join("Leto");
        // Smuggling commands are forwarded to DuneNPC.
        assertEquals("[DuneNPC] /dunenpc smuggle status", Dune.run(p, "dune smuggle status"));
        PlayerImpl q = new Dune(new File(dir, "bare")).join("Leto");
        // Without DuneNPC the player is told to install it.
        assertEquals("Install and enable DuneNPC for NPC controls and smuggling missions.", Dune.run(q, "dune smuggle status"));
    }
}
