// Stand-in for Paper 1.21.4's entities: plain state holders that age, burn, take damage and die as the
// stand-in server ticks; no mob AI, no physics.
package standin;

import java.util.*;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.*;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

public final class Entities {
    private Entities() {}
    static Entity create(Class<?> cls, Location at) {
        // Only husks, zombies, sniffers and primed TNT can be spawned here; any other class
        // throws, where Paper spawns every spawnable type.
        if (cls == Husk.class) return new HuskImpl(at); if (cls == Zombie.class) return new ZombieImpl(at); if (cls == Sniffer.class) return new SnifferImpl(at);
        if (cls == TNTPrimed.class) return new Tnt(at); throw new IllegalArgumentException("Cannot spawn " + cls.getSimpleName() + " in the stand-in server");
    }

    public abstract static class Base implements Entity {
        private final UUID id = UUID.randomUUID(); private final EntityType type; protected Location location; private final DataContainer data = new DataContainer();
        protected boolean valid = true, dead; private int ticksLived, fireTicks; private boolean silent, gravity = true, nameVisible; private String customName;
        public final List<String> messages = new ArrayList<>();
        protected Base(EntityType type, Location at) { this.type = type; this.location = at; }
        void setWorld(World w) { location.setWorld(w); }
        StandinWorld world() { return (StandinWorld) location.getWorld(); }
        void tick() { ticksLived++; if (fireTicks > 0) { fireTicks--; burn(); } }
        void burn() {}
        @Override public Location getLocation() { return location.clone(); }
        @Override public World getWorld() { return location.getWorld(); }
        @Override public UUID getUniqueId() { return id; }
        @Override public EntityType getType() { return type; }
        @Override public boolean teleport(Location to) {
            if (dead || !valid) return false; StandinWorld from = world(); location = to.clone();
            if (from != to.getWorld()) { from.entities.remove(this); ((StandinWorld) to.getWorld()).entities.add(this); } return true;
        }
        @Override public void setRotation(float yaw, float pitch) { location.setYaw(yaw); location.setPitch(pitch); }
        @Override public void remove() { valid = false; world().entities.remove(this); }
        @Override public boolean isValid() { return valid && !dead; }
        @Override public boolean isDead() { return dead || !valid; }
        @Override public int getTicksLived() { return ticksLived; }
        @Override public void setTicksLived(int value) { ticksLived = value; }
        @Override public int getFireTicks() { return fireTicks; }
        @Override public void setFireTicks(int ticks) { fireTicks = ticks; }
        @Override public void setSilent(boolean flag) { silent = flag; }
        @Override public void setGravity(boolean g) { gravity = g; }
        @Override public void setCustomName(String name) { customName = name; }
        @Override public String getCustomName() { return customName; }
        @Override public void setCustomNameVisible(boolean flag) { nameVisible = flag; }
        @Override public PersistentDataContainer getPersistentDataContainer() { return data; }
        @Override public void sendMessage(String message) { messages.add(message); }
        @Override public String getName() { return customName != null ? customName : type.name(); }
        /**
         * Always false here, even for permissions that default to true, which Paper grants to
         * non-op entities.
         */
        @Override public boolean hasPermission(String name) { return false; }
        @Override public boolean isOp() { return false; }
    }

    public abstract static class Living extends Base implements LivingEntity {
        private final AttributeSet attributes = new AttributeSet(); private double health; private boolean ai = true, collidable = true, farAway = true, pickup, invisible;
        private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>(); private Player killer; final Equipment equipment = new Equipment();
        /**
         * Health starts at the shared default of 20, so a sniffer, which has 14 in the game, gets
         * 20.
         */
        protected Living(EntityType type, Location at) { super(type, at); health = getAttribute(Attribute.MAX_HEALTH).getValue(); }
        @Override void tick() {
            super.tick();
            // Any duration of 1 or less is dropped, so an infinite effect (-1 in Paper) ends on
            // the first tick.
            for (PotionEffect e : new ArrayList<>(effects.values())) if (e.getDuration() <= 1) effects.remove(e.getType()); else effects.put(e.getType(), new PotionEffect(e.getType(), e.getDuration() - 1, e.getAmplifier(), e.isAmbient(), e.hasParticles(), e.hasIcon()));
        }
        @Override void burn() { if (!dead && getFireTicks() % 20 == 0) hurt(fireDamage(), null); }
        private EntityDamageEvent fireDamage() { return new EntityDamageEvent(this, EntityDamageEvent.DamageCause.FIRE_TICK, 1.0); }
        private void hurt(EntityDamageEvent event, Entity source) {
            world().server.callEvent(event); if (event.isCancelled() || dead) return;
            // Damage comes straight off health, without the armor, Resistance or post-hit
            // invulnerability ticks the game applies: 6 damage twice on 20 health always leaves 8.
            if (source instanceof Player p) killer = p; setHealth(Math.max(0, health - event.getDamage()));
        }
        @Override public void damage(double amount) { hurt(new EntityDamageEvent(this, EntityDamageEvent.DamageCause.CUSTOM, amount), null); }
        @Override public void damage(double amount, Entity source) { hurt(new EntityDamageByEntityEvent(source, this, EntityDamageEvent.DamageCause.ENTITY_ATTACK, amount), source); }
        @Override public double getHealth() { return health; }
        @Override public void setHealth(double h) {
            if (h < 0 || h > getAttribute(Attribute.MAX_HEALTH).getValue()) throw new IllegalArgumentException("Health value (" + h + ") must be between 0 and " + getAttribute(Attribute.MAX_HEALTH).getValue());
            health = h; if (h == 0 && !dead) die();
        }
        /**
         * An item drops whenever its chance is above zero, with no random roll, so the default
         * 0.085 means it always drops.
         */
        protected List<ItemStack> drops() { List<ItemStack> d = new ArrayList<>(); if (equipment.helmet != null && equipment.helmetChance > 0) d.add(equipment.helmet); if (equipment.hand != null && equipment.handChance > 0) d.add(equipment.hand); return d; }
        protected EntityDeathEvent deathEvent(List<ItemStack> drops) { return new EntityDeathEvent(this, drops, 5); }
        protected void die() {
            dead = true; EntityDeathEvent event = deathEvent(drops()); world().server.callEvent(event);
            for (ItemStack drop : event.getDrops()) world().dropItemNaturally(getLocation(), drop);
            if (!(this instanceof Player)) { valid = false; world().entities.remove(this); }
        }
        @Override public AttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }
        @Override public EntityEquipment getEquipment() { return equipment; }
        @Override public void setAI(boolean ai) { this.ai = ai; }
        @Override public boolean hasAI() { return ai; }
        @Override public void setCollidable(boolean c) { collidable = c; }
        @Override public void setRemoveWhenFarAway(boolean r) { farAway = r; }
        @Override public void setCanPickupItems(boolean p) { pickup = p; }
        @Override public void setInvisible(boolean i) { invisible = i; }
        @Override public boolean isInvisible() { return invisible; }
        @Override public boolean addPotionEffect(PotionEffect effect) { effects.put(effect.getType(), effect); return true; }
        @Override public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }
        @Override public Player getKiller() { return killer; }
        void revive() { dead = false; killer = null; effects.clear(); setFireTicks(0); health = getAttribute(Attribute.MAX_HEALTH).getValue(); }
    }

    public static final class Equipment implements EntityEquipment {
        ItemStack helmet, hand; float helmetChance = 0.085f, handChance = 0.085f;
        @Override public void clear() { helmet = null; hand = null; }
        @Override public ItemStack getHelmet() { return helmet; }
        @Override public void setHelmet(ItemStack h) { helmet = h; }
        @Override public void setHelmetDropChance(float c) { helmetChance = c; }
        @Override public ItemStack getItemInMainHand() { return hand; }
        @Override public void setItemInMainHand(ItemStack i) { hand = i; }
        @Override public void setItemInMainHandDropChance(float c) { handChance = c; }
    }

    public static class MobImpl extends Living implements Ageable {
        private LivingEntity target; private boolean adult;
        MobImpl(EntityType type, Location at) { super(type, at); }
        @Override public void setTarget(LivingEntity target) { this.target = target; }
        @Override public LivingEntity getTarget() { return target; }
        @Override public void setAdult() { adult = true; }
    }
    public static final class HuskImpl extends MobImpl implements Husk { HuskImpl(Location at) { super(EntityType.HUSK, at); } }
    public static final class ZombieImpl extends MobImpl implements Zombie { ZombieImpl(Location at) { super(EntityType.ZOMBIE, at); } }
    public static final class SnifferImpl extends MobImpl implements Sniffer { SnifferImpl(Location at) { super(EntityType.SNIFFER, at); } }

    public static final class Tnt extends Base implements TNTPrimed {
        /**
         * The fuse is never counted down and the TNT never explodes, unlike Paper, which explodes
         * it at zero.
         */
        private int fuse = 80; private Entity source;
        Tnt(Location at) { super(EntityType.TNT, at); }
        @Override public void setFuseTicks(int f) { fuse = f; }
        @Override public int getFuseTicks() { return fuse; }
        @Override public void setSource(Entity s) { source = s; }
        @Override public Entity getSource() { return source; }
    }
    public static final class ItemImpl extends Base implements Item {
        private final ItemStack stack; ItemImpl(Location at, ItemStack stack) { super(EntityType.ITEM, at); this.stack = stack; }
        /**
         * A copy, so edits leave the dropped item unchanged; Paper returns a view of the live
         * stack.
         */
        @Override public ItemStack getItemStack() { return stack.clone(); }
    }
    public static final class Lightning extends Base implements LightningStrike {
        /**
         * Invalid and dead from creation, whereas a Paper bolt stays valid for its short life.
         */
        Lightning(Location at) { super(EntityType.LIGHTNING_BOLT, at); valid = false; }
    }
    public static final class ProjectileImpl extends Base implements Projectile {
        private ProjectileSource shooter; ProjectileImpl(EntityType type, Location at, ProjectileSource shooter) { super(type, at); this.shooter = shooter; }
        @Override public ProjectileSource getShooter() { return shooter; }
    }
}
