// Stand-in for Paper 1.21.4's API: only the members DuneCore and its stand-in server call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public interface Block {
    Material getType();
    void setType(Material type);
    BlockData getBlockData();
    World getWorld();
    int getX();
    int getY();
    int getZ();
    Location getLocation();
    Block getRelative(BlockFace face);
    boolean isEmpty();
    boolean isPassable();
}
