// Stand-in for Paper 1.21.4's API: TrimMaterial, only the members DuneCore and its stand-in server call.
package org.bukkit.inventory.meta.trim;

import org.bukkit.NamespacedKey;
import standin.Constant;

public interface TrimMaterial {
    TrimMaterial COPPER = Constant.of("copper");
    TrimMaterial DIAMOND = Constant.of("diamond");
    TrimMaterial GOLD = Constant.of("gold");
    TrimMaterial LAPIS = Constant.of("lapis");
    TrimMaterial QUARTZ = Constant.of("quartz");
    TrimMaterial REDSTONE = Constant.of("redstone");

    NamespacedKey getKey();
}
