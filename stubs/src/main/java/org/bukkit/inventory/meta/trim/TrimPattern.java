// Stand-in for Paper 1.21.4's API: TrimPattern, only the members DuneCore and its stand-in server call.
package org.bukkit.inventory.meta.trim;

import org.bukkit.NamespacedKey;
import standin.Constant;

public interface TrimPattern {
    TrimPattern COAST = Constant.of("coast");
    TrimPattern DUNE = Constant.of("dune");
    TrimPattern EYE = Constant.of("eye");
    TrimPattern RIB = Constant.of("rib");
    TrimPattern SENTRY = Constant.of("sentry");
    TrimPattern SPIRE = Constant.of("spire");

    NamespacedKey getKey();
}
