// Stand-in for Paper 1.21.4's API: only the members DuneCore and its stand-in server call.
package org.bukkit.generator;

import org.bukkit.RegionAccessor;

public interface LimitedRegion extends RegionAccessor {
    boolean isInRegion(int x, int y, int z);
}
