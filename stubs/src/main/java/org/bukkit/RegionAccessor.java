// Stand-in for Paper 1.21.4's API: only the members DuneCore and its stand-in server call.
package org.bukkit;

import java.util.function.Consumer;
import org.bukkit.entity.Entity;

public interface RegionAccessor {
    int getHighestBlockYAt(int x, int z);
    void setType(int x, int y, int z, Material material);
    <T extends Entity> T spawn(Location location, Class<T> clazz);
    <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function);
}
