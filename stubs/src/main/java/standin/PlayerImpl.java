// Stand-in for a Paper 1.21.4 player: keeps the messages, permissions, inventory, open view, plugin
// messages and kicks the plugin produces, and fires the events a real client's actions would.
package standin;

import java.util.*;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;

public final class PlayerImpl extends Entities.Living implements Player, InventoryHolder {
    public record PluginMessage(String channel, byte[] data) {}
    private final StandinServer server; private final String name; private final UUID id;
    private final Inventories.Player inventory = new Inventories.Player(this); private InventoryView view;
    private boolean op; boolean online; private GameMode mode = GameMode.SURVIVAL;
    public final Set<String> permissions = new HashSet<>(); public final List<PluginMessage> pluginMessages = new ArrayList<>(); public String kickMessage;

    PlayerImpl(StandinServer server, String name, UUID id, Location at) { super(EntityType.PLAYER, at); this.server = server; this.name = name; this.id = id; closeInventory(); }
    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return id; }
    @Override public boolean isOnline() { return online; }
    @Override public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
    /**
     * Declared permission defaults are ignored: ops hold every node and others only the nodes in
     * the set, whereas Paper applies each permission's declared default.
     */
    @Override public boolean hasPermission(String perm) { return op || permissions.contains(perm); }
    @Override public void sendMessage(String message) { super.sendMessage(message); if (server.echo) System.out.println("[to " + name + "] " + message); }
    /**
     * No PlayerKickEvent is fired and the quit happens at once, whereas Paper fires a cancellable
     * kick event first.
     */
    @Override public void kickPlayer(String message) { kickMessage = message; server.quit(this); }
    @Override public boolean performCommand(String command) { return server.dispatchCommand(this, command); }
    @Override public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        if (!server.isOutgoingChannelRegistered(source, channel)) throw new IllegalArgumentException("Plugin " + source.getName() + " tried to send on unregistered channel " + channel);
        pluginMessages.add(new PluginMessage(channel, message.clone()));
    }
    @Override public PlayerInventory getInventory() { return inventory; }
    @Override public InventoryView getOpenInventory() { return view; }
    /**
     * No InventoryOpenEvent is fired here, nor any InventoryCloseEvent when a view is replaced or
     * closed, unlike Paper, where opening can be cancelled.
     */
    @Override public InventoryView openInventory(Inventory inv) { view = new Inventories.View(inv, inventory, this, ((Inventories.Simple) inv).title); if (server.echo) System.out.println("[" + name + " opened inventory] " + view.getTitle()); return view; }
    @Override public void closeInventory() { view = new Inventories.View(new Inventories.Simple(this, 5, 0, "Crafting"), inventory, this, "Crafting"); }
    @Override public GameMode getGameMode() { return mode; }
    @Override public void setGameMode(GameMode mode) { this.mode = mode; }
    StandinWorld world() { return super.world(); }
    /**
     * The inventory is emptied before the death event, so a listener's keepInventory cannot keep
     * it, unlike Paper, which clears it after the event.
     */
    @Override protected List<ItemStack> drops() { List<ItemStack> d = new ArrayList<>(); for (ItemStack i : inventory.getContents()) if (i != null) d.add(i); inventory.setContents(new ItemStack[0]); return d; }
    @Override protected EntityDeathEvent deathEvent(List<ItemStack> drops) { return new PlayerDeathEvent(this, drops, 0, name + " died"); }

    // --- what a client's actions make the server fire ---
    public PlayerInteractEvent interact(Action action) { return server.fire(new PlayerInteractEvent(this, action, inventory.getItemInMainHand().getType() == Material.AIR ? null : inventory.getItemInMainHand(), null, null, EquipmentSlot.HAND)); }
    public InventoryClickEvent click(int rawSlot) { return server.fire(new InventoryClickEvent(view, rawSlot)); }
    public InventoryDragEvent drag(Integer... rawSlots) { return server.fire(new InventoryDragEvent(view, new HashSet<>(Arrays.asList(rawSlots)))); }
    public PlayerMoveEvent move(Location to) { PlayerMoveEvent e = server.fire(new PlayerMoveEvent(this, getLocation(), to)); if (!e.isCancelled()) teleport(e.getTo()); return e; }
    public BlockBreakEvent breakBlock(Block block) {
        BlockBreakEvent e = server.fire(new BlockBreakEvent(block, this));
        if (e.isCancelled()) return e; Material was = block.getType(); block.setType(Material.AIR);
        // One item of the block's own material drops, with no loot table as in Paper.
        if (e.isDropItems() && was.isItem()) block.getWorld().dropItemNaturally(block.getLocation(), new ItemStack(was)); return e;
    }
    /** As Paper fires it: the liquid is both the block and the clicked block; the face is the one the aim hit. */
    public PlayerBucketFillEvent fillBucket(Block liquid, BlockFace face) {
        // Any liquid gives a water bucket here, unlike Paper.
        PlayerBucketFillEvent e = server.fire(new PlayerBucketFillEvent(this, liquid, liquid, face, Material.BUCKET, new ItemStack(Material.WATER_BUCKET)));
        if (!e.isCancelled()) { liquid.setType(Material.AIR); inventory.setItemInMainHand(e.getItemStack()); } return e;
    }
    public PlayerBucketEmptyEvent emptyBucket(Block clicked, BlockFace face) {
        Block target = clicked.getRelative(face); PlayerBucketEmptyEvent e = server.fire(new PlayerBucketEmptyEvent(this, target, clicked, face, Material.WATER_BUCKET, inventory.getItemInMainHand()));
        if (!e.isCancelled()) { target.setType(Material.WATER); inventory.setItemInMainHand(new ItemStack(Material.BUCKET)); } return e;
    }
    public Projectile launch(EntityType type) {
        Entities.ProjectileImpl p = new Entities.ProjectileImpl(type, getLocation().add(0, 1.5, 0), this); world().add(p);
        if (server.fire(new ProjectileLaunchEvent(p)).isCancelled()) p.remove(); return p;
    }
    public ProjectileHitEvent hit(Projectile projectile, Block block, BlockFace face) { return server.fire(new ProjectileHitEvent(projectile, null, block, face)); }
    public PlayerRespawnEvent respawn() {
        PlayerRespawnEvent e = server.fire(new PlayerRespawnEvent(this, server.worlds().iterator().next().getSpawnLocation(), false));
        revive(); teleport(e.getRespawnLocation()); return e;
    }
}
