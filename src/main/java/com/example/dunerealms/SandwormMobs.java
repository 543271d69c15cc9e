/*
 * Each sandworm is two entities: a Sniffer body with AI and gravity off that players see and
 * damage, and a Husk brain that carries the pathing and targeting. Each stores the other's UUID in
 * its persistent data, and bodyToBrain mirrors the links in memory. A timer that runs every tick
 * moves each body onto its brain and deletes any pair that has lost a partner or whose brain left
 * arrakis. Newly added entities are relinked after a short delay, and older single-Husk worms are
 * converted. Event handlers keep the brain from taking damage or burning and limit its targets to
 * arrakis players, and the death of either half removes the other.
 */
package com.example.dunerealms;

import com.destroystokyo.paper.event.entity.EntityAddToWorldEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Husk;
import org.bukkit.entity.Player;
import org.bukkit.entity.Sniffer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.persistence.PersistentDataType;

/** Keeps the visible Sniffer body and its hidden Husk AI carrier together as one worm. */
final class SandwormMobs implements Listener {
    /**
     * wormKey marks bodies (and older single-Husk worms), brainKey on a body holds its brain's
     * UUID, and bodyKey on a brain holds its body's UUID. The map is keyed by body UUID.
     */
    private final DuneCore plugin; private final NamespacedKey wormKey, bodyKey, brainKey; private final Map<UUID, UUID> bodyToBrain = new HashMap<>();

    SandwormMobs(DuneCore plugin, NamespacedKey wormKey) {
        this.plugin = plugin; this.wormKey = wormKey; bodyKey = new NamespacedKey(plugin, "sandworm_body"); brainKey = new NamespacedKey(plugin, "sandworm_brain");
        Bukkit.getPluginManager().registerEvents(this, plugin);
        // Starts after one tick and repeats every tick, so bodies follow their brains without
        // visible lag.
        Bukkit.getScheduler().runTaskTimer(plugin, this::tick, 1L, 1L);
        World arrakis = Bukkit.getWorld("arrakis");
        // Worms already loaded at startup never fire an add event here, so they are relinked
        // directly; the entity list is copied because restore can spawn entities.
        if (arrakis != null) for (Entity existing : new ArrayList<>(arrakis.getEntities())) restore(existing);
    }

    Sniffer spawn(Location loc, Player preferredTarget) {
        Husk brain = spawnBrain(loc, preferredTarget);
        // The brain is spawned first so the body can be linked at once; if spawning the body or
        // linking throws, the brain is removed so no orphan Husk is left.
        try { Sniffer body = spawnBody(loc, plugin.getConfig().getDouble("sandworms.health", 500D)); link(body, brain); return body; }
        catch (RuntimeException e) { brain.remove(); throw e; }
    }

    private Husk spawnBrain(Location loc, Player preferredTarget) {
        return loc.getWorld().spawn(loc, Husk.class, brain -> {
            brain.setAdult(); brain.setInvisible(true); brain.setSilent(true); brain.setCanPickupItems(false); brain.setRemoveWhenFarAway(true); brain.setCollidable(false); brain.getEquipment().clear();
            // The "pending" marker makes the damage, fire and target handlers treat the Husk as a
            // brain even before link() stores the real body ID; id() reads "pending" as null.
            brain.getPersistentDataContainer().set(bodyKey, PersistentDataType.STRING, "pending");
            brain.getAttribute(Attribute.MAX_HEALTH).setBaseValue(500D); brain.setHealth(500D);
            brain.getAttribute(Attribute.ATTACK_DAMAGE).setBaseValue(plugin.getConfig().getDouble("sandworms.attack-damage", 8D));
            brain.getAttribute(Attribute.MOVEMENT_SPEED).setBaseValue(plugin.getConfig().getDouble("sandworms.movement-speed", 0.33D));
            if (preferredTarget != null) brain.setTarget(preferredTarget);
        });
    }

    private Sniffer spawnBody(Location loc, double health) {
        return loc.getWorld().spawn(loc, Sniffer.class, body -> {
            body.getPersistentDataContainer().set(wormKey, PersistentDataType.BYTE, (byte) 1);
            body.setAdult(); body.setAI(false); body.setGravity(false); body.setCollidable(false); body.setSilent(true); body.setRemoveWhenFarAway(false);
            body.setCustomName(ChatColor.GOLD + "Shai-Hulud | Sandworm"); body.setCustomNameVisible(true);
            body.getAttribute(Attribute.MAX_HEALTH).setBaseValue(plugin.getConfig().getDouble("sandworms.health", 500D));
            // Clamps the given health to 1..max health; a converted worm at 0.4 health gets 1, and
            // one at 800 against a max of 500 gets 500.
            body.setHealth(Math.max(1D, Math.min(health, body.getAttribute(Attribute.MAX_HEALTH).getValue())));
            body.getAttribute(Attribute.SCALE).setBaseValue(plugin.getConfig().getDouble("sandworms.scale", 3.5D));
        });
    }

    private void link(Sniffer body, Husk brain) {
        body.getPersistentDataContainer().set(brainKey, PersistentDataType.STRING, brain.getUniqueId().toString());
        brain.getPersistentDataContainer().set(bodyKey, PersistentDataType.STRING, body.getUniqueId().toString());
        // Calling this again for the same pair only overwrites the same values.
        bodyToBrain.put(body.getUniqueId(), brain.getUniqueId());
    }

    private UUID id(Entity e, NamespacedKey key) {
        String raw = e.getPersistentDataContainer().get(key, PersistentDataType.STRING);
        // Returns null for a missing value or one that is not a UUID, such as "pending".
        try { return raw == null ? null : UUID.fromString(raw); } catch (IllegalArgumentException broken) { return null; }
    }

    @EventHandler public void onLoad(EntityAddToWorldEvent event) {
        Entity e = event.getEntity();
        if (!e.getPersistentDataContainer().has(wormKey, PersistentDataType.BYTE) && !e.getPersistentDataContainer().has(bodyKey, PersistentDataType.STRING)) return;
        // Waits 20 ticks so the partner entity has a chance to load before the pair is checked.
        Bukkit.getScheduler().runTaskLater(plugin, () -> { if (e.isValid()) restore(e); }, 20L);
    }

    private void restore(Entity e) {
        // Worms outside arrakis are left as they are.
        if (!e.getWorld().getName().equalsIgnoreCase("arrakis")) return;
        // A Husk that itself carries wormKey is an older single-entity worm. It gets a new Sniffer
        // body with its current health, loses wormKey, and is hidden and reset to scale 1,
        // becoming the brain.
        if (e instanceof Husk legacy && legacy.getPersistentDataContainer().has(wormKey, PersistentDataType.BYTE)) {
            Sniffer body = spawnBody(legacy.getLocation(), legacy.getHealth()); legacy.getPersistentDataContainer().remove(wormKey);
            legacy.setInvisible(true); legacy.setSilent(true); legacy.setCollidable(false); legacy.setCustomNameVisible(false); legacy.getEquipment().clear(); legacy.getAttribute(Attribute.SCALE).setBaseValue(1D);
            link(body, legacy); return;
        }
        if (e instanceof Sniffer body && body.getPersistentDataContainer().has(wormKey, PersistentDataType.BYTE)) {
            UUID brainId = id(body, brainKey); Entity candidate = brainId == null ? null : Bukkit.getEntity(brainId);
            // The pair is relinked only when both sides point at each other. Otherwise a fresh
            // brain is spawned if the body has no brain ID or has lived at least 20 ticks; a
            // younger body with a stored ID is left unlinked by this call.
            if (candidate instanceof Husk brain && body.getUniqueId().equals(id(brain, bodyKey))) link(body, brain);
            else if (brainId == null || body.getTicksLived() >= 20) link(body, spawnBrain(body.getLocation(), null));
        } else if (e instanceof Husk brain && brain.getPersistentDataContainer().has(bodyKey, PersistentDataType.STRING)) {
            UUID bodyId = id(brain, bodyKey); Entity candidate = bodyId == null ? null : Bukkit.getEntity(bodyId);
            // A brain whose body is missing or does not point back is removed once it has lived 20
            // ticks, which also clears brains stuck at "pending".
            if (candidate instanceof Sniffer body && brain.getUniqueId().equals(id(body, brainKey))) link(body, brain);
            else if (brain.getTicksLived() >= 20) brain.remove();
        }
    }

    private void tick() {
        // Iterates over a copy so pairs can be removed from the map inside the loop.
        for (Map.Entry<UUID, UUID> pair : new ArrayList<>(bodyToBrain.entrySet())) {
            Entity bodyEntity = Bukkit.getEntity(pair.getKey()), brainEntity = Bukkit.getEntity(pair.getValue());
            if (!(bodyEntity instanceof Sniffer body)) { if (brainEntity != null && brainEntity.isValid()) brainEntity.remove(); bodyToBrain.remove(pair.getKey()); continue; }
            if (!(brainEntity instanceof Husk brain)) { if (body.isValid()) body.remove(); bodyToBrain.remove(pair.getKey()); continue; }
            // Pairs that are invalid or dead this tick are skipped but kept, so cleanup is left to
            // onDeath or a later tick.
            if (!body.isValid() || body.isDead() || !brain.isValid() || brain.isDead()) continue;
            if (!brain.getWorld().getName().equalsIgnoreCase("arrakis")) { brain.remove(); body.remove(); bodyToBrain.remove(pair.getKey()); continue; }
            // Pitch is forced to 0 so the body stays level and only turns with the brain's yaw.
            body.teleport(brain.getLocation()); body.setRotation(brain.getLocation().getYaw(), 0F);
        }
    }

    /**
     * Only brains carry bodyKey, so all damage lands on the Sniffer body. HIGHEST priority makes
     * this cancel run after lower-priority handlers.
     */
    @EventHandler(priority = EventPriority.HIGHEST) public void onBrainDamage(EntityDamageEvent event) { if (event.getEntity().getPersistentDataContainer().has(bodyKey, PersistentDataType.STRING)) event.setCancelled(true); }
    @EventHandler public void onBrainCombust(EntityCombustEvent event) { if (event.getEntity().getPersistentDataContainer().has(bodyKey, PersistentDataType.STRING)) event.setCancelled(true); }
    @EventHandler public void onBrainTarget(EntityTargetLivingEntityEvent event) {
        if (!event.getEntity().getPersistentDataContainer().has(bodyKey, PersistentDataType.STRING)) return;
        // A null target, meaning the brain drops its target, is allowed; any other target must be
        // a player in arrakis.
        if (event.getTarget() != null && (!(event.getTarget() instanceof Player) || !event.getTarget().getWorld().getName().equalsIgnoreCase("arrakis"))) event.setCancelled(true);
    }

    @EventHandler public void onDeath(EntityDeathEvent event) {
        // Sniffers look up their brain and anything else looks up its body, so mobs that are not
        // worms get null and are ignored.
        Entity dead = event.getEntity(); UUID linkedId = dead instanceof Sniffer ? id(dead, brainKey) : id(dead, bodyKey);
        if (linkedId == null) return; event.getDrops().clear(); event.setDroppedExp(0); Entity other = Bukkit.getEntity(linkedId); if (other != null) other.remove();
        // The map is keyed by body UUID, so when a brain dies the linked body ID is used as the
        // key.
        bodyToBrain.remove(dead instanceof Sniffer ? dead.getUniqueId() : linkedId);
    }
}
