// Stand-in for Paper 1.21.4's API: only the members DuneCore and its stand-in server call.
package org.bukkit.entity;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

/**
 * Holds the health, damage and attribute calls Paper declares on Damageable and Attributable.
 */
public interface LivingEntity extends Entity, ProjectileSource {
    double getHealth();
    void damage(double amount);
    void damage(double amount, Entity source);
    void setHealth(double health);
    AttributeInstance getAttribute(Attribute attribute);
    EntityEquipment getEquipment();
    void setAI(boolean ai);
    boolean hasAI();
    void setCollidable(boolean collidable);
    void setRemoveWhenFarAway(boolean remove);
    void setCanPickupItems(boolean pickup);
    void setInvisible(boolean invisible);
    boolean isInvisible();
    boolean addPotionEffect(PotionEffect effect);
    PotionEffect getPotionEffect(PotionEffectType type);
    Player getKiller();
}
