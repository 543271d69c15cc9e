// Stand-in for a Paper 1.21.4 world: flat ground (sand on arrakis), settable blocks, populators run as
// each chunk is first touched, time, weather, border and the entities spawned in it. Not Minecraft.
package standin;

import java.util.*;
import java.util.function.Consumer;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Levelled;
import org.bukkit.entity.*;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.generator.LimitedRegion;
import org.bukkit.inventory.ItemStack;
import com.destroystokyo.paper.event.entity.EntityAddToWorldEvent;

/**
 * Imitates a Paper world with flat ground, a block map overlaid on it, a clock, weather and a list
 * of spawned entities, with no chunk loading or physics.
 */
public final class StandinWorld implements World {
    public static final int SURFACE = 70;
    private record Pos(int x, int y, int z) {}
    private record State(Material type, int level) {}
    final StandinServer server; private final String name; final List<Entity> entities = new ArrayList<>();
    private final Map<Pos, State> blocks = new HashMap<>(); private final Map<Long, Integer> columnTop = new HashMap<>();
    private final Set<Long> generated = new HashSet<>(); private final List<BlockPopulator> populators = new ArrayList<>();
    private long time = 1000; private boolean storm; private final double borderSize = 59999968;

    StandinWorld(StandinServer server, String name) { this.server = server; this.name = name; }
    @Override public String getName() { return name; }
    @Override public int getMinHeight() { return -64; }
    @Override public int getMaxHeight() { return 320; }
    @Override public String toString() { return "StandinWorld{" + name + "}"; }

    // --- blocks ---
    private Material natural(int y) { if (y == getMinHeight()) return Material.BEDROCK; if (y > SURFACE || y < getMinHeight()) return Material.AIR; if (y < SURFACE - 4) return Material.STONE; return name.equalsIgnoreCase("arrakis") ? Material.SAND : y == SURFACE ? Material.GRASS_BLOCK : Material.DIRT; }
    private static long column(int x, int z) { return ((long) x << 32) ^ (z & 0xffffffffL); }
    /**
     * Paper runs populators when a chunk is generated. Here they run the first time any block of a
     * chunk is read or set, and the Random is seeded from the world name and the chunk
     * coordinates, not from a world seed.
     */
    private void generate(int cx, int cz) {
        if (!generated.add(column(cx, cz))) return;
        Random random = new Random(name.hashCode() ^ (cx * 341873128712L + cz * 132897987541L));
        for (BlockPopulator p : populators) p.populate(this, random, cx, cz, new Region(cx, cz));
    }
    private State state(int x, int y, int z) { generate(x >> 4, z >> 4); State s = blocks.get(new Pos(x, y, z)); return s != null ? s : new State(natural(y), 0); }
    void set(int x, int y, int z, Material type, int level) { generate(x >> 4, z >> 4); put(x, y, z, type, level); }
    private void put(int x, int y, int z, Material type, int level) { blocks.put(new Pos(x, y, z), new State(type, level)); if (!type.isAir()) columnTop.merge(column(x, z), y, Math::max); }
    @Override public Block getBlockAt(int x, int y, int z) { return new BlockImpl(x, y, z); }
    @Override public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }
    @Override public int getHighestBlockYAt(int x, int z) { int y = Math.max(SURFACE, columnTop.getOrDefault(column(x, z), SURFACE)); while (y > getMinHeight() && state(x, y, z).type().isAir()) y--; return y; }
    @Override public int getHighestBlockYAt(Location l) { return getHighestBlockYAt(l.getBlockX(), l.getBlockZ()); }
    @Override public void setType(int x, int y, int z, Material material) { set(x, y, z, material, 0); }
    @Override public boolean isChunkLoaded(int x, int z) { return true; } // no chunk of a stand-in world is ever unloaded
    @Override public List<BlockPopulator> getPopulators() { return populators; }

    private final class Region implements LimitedRegion {
        private final int cx, cz; Region(int cx, int cz) { this.cx = cx; this.cz = cz; }
        /**
         * Counts only the chunk itself. Paper's LimitedRegion also takes in a buffer of blocks
         * around the chunk, so a write there that Paper allows throws here.
         */
        @Override public boolean isInRegion(int x, int y, int z) { return x >> 4 == cx && z >> 4 == cz && y >= getMinHeight() && y < getMaxHeight(); }
        @Override public int getHighestBlockYAt(int x, int z) { return StandinWorld.this.getHighestBlockYAt(x, z); }
        @Override public void setType(int x, int y, int z, Material m) { if (!isInRegion(x, y, z)) throw new IllegalArgumentException("Outside the region"); put(x, y, z, m, 0); }
        @Override public <T extends Entity> T spawn(Location l, Class<T> c) { return StandinWorld.this.spawn(l, c); }
        @Override public <T extends Entity> T spawn(Location l, Class<T> c, Consumer<? super T> f) { return StandinWorld.this.spawn(l, c, f); }
    }

    public final class BlockImpl implements Block, BlockState, Levelled {
        private final int x, y, z; private final Material snapshot;
        BlockImpl(int x, int y, int z) { this(x, y, z, null); }
        BlockImpl(int x, int y, int z, Material snapshot) { this.x = x; this.y = y; this.z = z; this.snapshot = snapshot; }
        /** A state of this block as it would become: the new state that form and cauldron events carry. */
        public BlockState as(Material type) { return new BlockImpl(x, y, z, type); }
        @Override public Material getType() { return snapshot != null ? snapshot : state(x, y, z).type(); }
        @Override public void setType(Material type) { set(x, y, z, type, 0); }
        @Override public BlockData getBlockData() { return this; }
        @Override public int getLevel() { return state(x, y, z).level(); }
        @Override public World getWorld() { return StandinWorld.this; }
        @Override public Block getBlock() { return new BlockImpl(x, y, z); }
        @Override public int getX() { return x; }
        @Override public int getY() { return y; }
        @Override public int getZ() { return z; }
        @Override public Location getLocation() { return new Location(StandinWorld.this, x, y, z); }
        @Override public Block getRelative(BlockFace f) { return new BlockImpl(x + f.getModX(), y + f.getModY(), z + f.getModZ()); }
        @Override public boolean isEmpty() { return getType().isAir(); }
        /**
         * Only air, water, lava and banners pass. Paper also treats other non-colliding blocks
         * such as flowers, torches and tall grass as passable.
         */
        @Override public boolean isPassable() { Material m = getType(); return m.isAir() || m == Material.WATER || m == Material.LAVA || m.name().endsWith("_BANNER"); }
        @Override public boolean equals(Object o) { return o instanceof BlockImpl b && b.getWorld() == getWorld() && b.x == x && b.y == y && b.z == z; }
        @Override public int hashCode() { return Objects.hash(name, x, y, z); }
        @Override public String toString() { return "Block{" + name + " " + x + "," + y + "," + z + " " + getType() + "}"; }
    }

    // --- time, weather, border ---
    @Override public Location getSpawnLocation() { return new Location(this, 0.5, SURFACE + 1, 0.5); }
    @Override public long getTime() { return time; }
    @Override public void setTime(long time) { this.time = time % 24000; }
    @Override public boolean isClearWeather() { return !storm; }
    @Override public void setStorm(boolean hasStorm) { storm = hasStorm; }
    @Override public WorldBorder getWorldBorder() { return new WorldBorder() {
        public boolean isInside(Location l) { return Math.abs(l.getX()) <= borderSize / 2 && Math.abs(l.getZ()) <= borderSize / 2; } }; }

    // --- entities ---
    @Override public List<Entity> getEntities() { return new ArrayList<>(entities); }
    @Override public <T extends Entity> Collection<T> getEntitiesByClass(Class<T> cls) { return entities.stream().filter(cls::isInstance).map(cls::cast).toList(); }
    @Override public Collection<Entity> getNearbyEntities(Location l, double x, double y, double z) { return entities.stream().filter(e -> Math.abs(e.getLocation().getX() - l.getX()) <= x && Math.abs(e.getLocation().getY() - l.getY()) <= y && Math.abs(e.getLocation().getZ() - l.getZ()) <= z).toList(); }
    @Override public List<Player> getPlayers() { return entities.stream().filter(Player.class::isInstance).map(Player.class::cast).toList(); }
    @Override public <T extends Entity> T spawn(Location l, Class<T> c) { return spawn(l, c, null); }
    @Override public <T extends Entity> T spawn(Location location, Class<T> cls, Consumer<? super T> function) {
        T entity = cls.cast(Entities.create(cls, location.clone()));
        if (function != null) function.accept(entity);
        add(entity); return entity;
    }
    void add(Entity entity) { ((Entities.Base) entity).setWorld(this); entities.add(entity); server.callEvent(new EntityAddToWorldEvent(entity, this)); }
    /**
     * The drop lands exactly at the given location. Paper shifts a naturally dropped item by a
     * small random offset.
     */
    @Override public Item dropItemNaturally(Location location, ItemStack item) { Entities.ItemImpl drop = new Entities.ItemImpl(location.clone(), item.clone()); add(drop); return drop; }
    /**
     * The strike is never added to the entity list and raises no EntityAddToWorldEvent, unlike
     * Paper, which spawns the effect into the world.
     */
    @Override public LightningStrike strikeLightningEffect(Location loc) { return new Entities.Lightning(loc.clone()); }
    /**
     * Does nothing. Paper sends the particles to nearby players, and playSound below sends its
     * sound the same way.
     */
    @Override public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {}
    @Override public void playSound(Location location, Sound sound, float volume, float pitch) {}
    void tick() { time = (time + 1) % 24000; for (Entity e : new ArrayList<>(entities)) ((Entities.Base) e).tick(); }
}
