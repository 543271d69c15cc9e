// Stand-in for Paper 1.21.4's API: only the members DuneCore and its stand-in server call.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.generator.WorldInfo;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps only the world queries, effects and weather calls used here; Paper's World declares far
 * more, including other spawnParticle and playSound overloads.
 */
public interface World extends RegionAccessor, WorldInfo {
    Block getBlockAt(int x, int y, int z);
    Block getBlockAt(Location location);
    int getHighestBlockYAt(Location location);
    boolean isChunkLoaded(int x, int z);
    List<Entity> getEntities();
    <T extends Entity> Collection<T> getEntitiesByClass(Class<T> cls);
    Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);
    List<Player> getPlayers();
    Location getSpawnLocation();
    long getTime();
    void setTime(long time);
    boolean isClearWeather();
    void setStorm(boolean hasStorm);
    WorldBorder getWorldBorder();
    List<BlockPopulator> getPopulators();
    Item dropItemNaturally(Location location, ItemStack item);
    LightningStrike strikeLightningEffect(Location loc);
    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra);
    void playSound(Location location, Sound sound, float volume, float pitch);
}
