// Stand-in for Paper 1.21.4's API: only the members DuneCore and its stand-in server call.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.persistence.PersistentDataHolder;

/**
 * Declares only the calls used here; Paper's Entity also extends Nameable and Metadatable.
 */
public interface Entity extends CommandSender, PersistentDataHolder {
    Location getLocation();
    World getWorld();
    UUID getUniqueId();
    EntityType getType();
    boolean teleport(Location location);
    void setRotation(float yaw, float pitch);
    void remove();
    boolean isValid();
    boolean isDead();
    int getTicksLived();
    void setTicksLived(int value);
    int getFireTicks();
    void setFireTicks(int ticks);
    void setSilent(boolean flag);
    void setGravity(boolean gravity);
    void setCustomName(String name);
    String getCustomName();
    void setCustomNameVisible(boolean flag);
}
