/*
 * Stores shared player, politics, permit and bounty data in a SQL database reached through a JDBC
 * URL, user and password taken from the plugin config. The constructor creates the tables and
 * seeds the single politics row. Each method opens its own connection and closes it before
 * returning. Inventories are serialized with Bukkit object streams and stored as Base64 text
 * beside the faction. Permits and bounties use single PostgreSQL-style statements with ON CONFLICT
 * or RETURNING, so a check and its change happen together.
 */
package com.example.dunerealms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public final class SharedDatabase {
    private final JavaPlugin plugin; private final String url, user, password;
    /**
     * Missing config keys default to empty strings, and a blank URL is rejected before any
     * connection attempt. The table statements are idempotent, so running them at every startup
     * keeps existing data.
     */
    public SharedDatabase(JavaPlugin plugin) throws SQLException {
        this.plugin=plugin; url=plugin.getConfig().getString("database.jdbc-url",""); user=plugin.getConfig().getString("database.username",""); password=plugin.getConfig().getString("database.password","");
        if (url.isBlank()) throw new SQLException("database.jdbc-url is required");
        try (Connection c=connect(); Statement s=c.createStatement()) {
            s.executeUpdate("CREATE TABLE IF NOT EXISTS dune_players (uuid UUID PRIMARY KEY, faction TEXT NOT NULL DEFAULT '', solaris INTEGER NOT NULL DEFAULT 0, inventory TEXT)");
            s.executeUpdate("CREATE TABLE IF NOT EXISTS dune_politics (id INTEGER PRIMARY KEY, yaml TEXT NOT NULL)");
            // Seeds row 1 with empty YAML, so savePolitics, which only updates, has a row to
            // change.
            s.executeUpdate("INSERT INTO dune_politics (id,yaml) VALUES (1,'') ON CONFLICT (id) DO NOTHING");
            s.executeUpdate("CREATE TABLE IF NOT EXISTS dune_arrakis_permits (player UUID PRIMARY KEY, expires_at BIGINT NOT NULL)");
            s.executeUpdate("CREATE TABLE IF NOT EXISTS dune_bounties (target UUID PRIMARY KEY, world TEXT NOT NULL, reward INTEGER NOT NULL, claimed BOOLEAN NOT NULL DEFAULT FALSE, hunter UUID)"); }
    }
    /**
     * Opens a new connection on every call; callers must close what they receive.
     */
    public Connection connect() throws SQLException { return DriverManager.getConnection(url,user,password); }
    /**
     * Inserts a default row for a first-time player, then copies the faction into the caller's
     * map. The live inventory is replaced only when a nonblank blob is stored, so a new player
     * keeps their current items.
     */
    public void loadPlayer(Player p, Map<UUID,String> factions) throws Exception {
        try (Connection c=connect()) {
            try (PreparedStatement ins=c.prepareStatement("INSERT INTO dune_players(uuid) VALUES (?) ON CONFLICT DO NOTHING")) { ins.setObject(1,p.getUniqueId()); ins.executeUpdate(); }
            try (PreparedStatement q=c.prepareStatement("SELECT faction,inventory FROM dune_players WHERE uuid=?")) { q.setObject(1,p.getUniqueId()); try(ResultSet r=q.executeQuery()) { if (r.next()) { factions.put(p.getUniqueId(), r.getString(1)); String blob=r.getString(2); if (blob!=null && !blob.isBlank()) p.getInventory().setContents(decode(blob)); } } }
        }
    }
    /**
     * Upserts the faction and the whole serialized inventory; a player absent from factions is
     * stored with an empty faction. solaris is not part of the update, so an existing balance is
     * left as it is.
     */
    public void savePlayer(Player p, Map<UUID,String> factions) throws Exception {
        try (Connection c=connect(); PreparedStatement q=c.prepareStatement("INSERT INTO dune_players(uuid,faction,inventory) VALUES(?,?,?) ON CONFLICT(uuid) DO UPDATE SET faction=EXCLUDED.faction,inventory=EXCLUDED.inventory")) {
            q.setObject(1,p.getUniqueId()); q.setString(2,factions.getOrDefault(p.getUniqueId(),"")); q.setString(3,encode(p.getInventory().getContents())); q.executeUpdate(); }
    }
    /**
     * Returns an empty string if row 1 is missing.
     */
    public String loadPolitics() throws SQLException { try (Connection c=connect(); PreparedStatement q=c.prepareStatement("SELECT yaml FROM dune_politics WHERE id=1"); ResultSet r=q.executeQuery()) { return r.next()?r.getString(1):""; } }
    public void savePolitics(String yaml) throws SQLException { try (Connection c=connect(); PreparedStatement q=c.prepareStatement("UPDATE dune_politics SET yaml=? WHERE id=1")) { q.setString(1,yaml); q.executeUpdate(); } }
    /**
     * Issuing again replaces the expiry instead of adding a second permit.
     */
    public void issueArrakisPermit(UUID player,long expiresAt) throws SQLException { try (Connection c=connect(); PreparedStatement q=c.prepareStatement("INSERT INTO dune_arrakis_permits(player,expires_at) VALUES (?,?) ON CONFLICT(player) DO UPDATE SET expires_at=EXCLUDED.expires_at")) { q.setObject(1,player); q.setLong(2,expiresAt); q.executeUpdate(); } }
    /**
     * expires_at is compared with System.currentTimeMillis, so expiresAt must be in epoch
     * milliseconds. Returns true only when an unexpired permit existed and is now deleted; an
     * expired permit stays in the table and yields false.
     */
    public boolean consumeArrakisPermit(UUID player) throws SQLException { try (Connection c=connect(); PreparedStatement q=c.prepareStatement("DELETE FROM dune_arrakis_permits WHERE player=? AND expires_at>? RETURNING player")) { q.setObject(1,player); q.setLong(2,System.currentTimeMillis()); try(ResultSet r=q.executeQuery()) { return r.next(); } } }
    /**
     * Reissuing on the same target resets claimed and hunter, reopening the bounty with the new
     * world and reward.
     */
    public void issueBounty(UUID target,String world,int reward) throws SQLException { try (Connection c=connect(); PreparedStatement q=c.prepareStatement("INSERT INTO dune_bounties(target,world,reward,claimed,hunter) VALUES(?,?,?,FALSE,NULL) ON CONFLICT(target) DO UPDATE SET world=EXCLUDED.world,reward=EXCLUDED.reward,claimed=FALSE,hunter=NULL")) { q.setObject(1,target); q.setString(2,world); q.setInt(3,reward); q.executeUpdate(); } }
    /**
     * Only the first claim on an open bounty matches claimed=FALSE. Later claims, and targets with
     * no bounty, return 0.
     */
    public int claimBounty(UUID target, UUID hunter) throws SQLException { try (Connection c=connect(); PreparedStatement q=c.prepareStatement("UPDATE dune_bounties SET claimed=TRUE,hunter=? WHERE target=? AND claimed=FALSE RETURNING reward")) { q.setObject(1,hunter); q.setObject(2,target); try(ResultSet r=q.executeQuery()) { return r.next()?r.getInt(1):0; } } }
    /**
     * Writes the slot count first, so decode knows how many objects follow. Empty slots are
     * written as null and read back as null.
     */
    private String encode(ItemStack[] items) throws Exception {
        var bytes=new ByteArrayOutputStream();
        try (var out=new BukkitObjectOutputStream(bytes)) { out.writeInt(items.length); for (ItemStack item:items) out.writeObject(item); }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }
    /**
     * Malformed Base64 makes the decoder throw IllegalArgumentException. loadPlayer passes any
     * failure on before calling setContents, so the live inventory stays unchanged.
     */
    private ItemStack[] decode(String encoded) throws Exception {
        byte[] data=Base64.getDecoder().decode(encoded);
        // Reject implausible slot counts before allocating the array
        try (var in=new BukkitObjectInputStream(new ByteArrayInputStream(data))) { int n=in.readInt(); if(n<0||n>54)throw new IOException("Invalid inventory length"); ItemStack[] items=new ItemStack[n]; for(int i=0;i<n;i++) items[i]=(ItemStack)in.readObject(); return items; }
    }
}
