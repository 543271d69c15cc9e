// Stand-in for Paper 1.21.4's API: TrimMaterial, only the members DuneCore and its stand-in server call.
package org.bukkit.inventory.meta.trim;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import org.bukkit.NamespacedKey;

public interface TrimMaterial {
    TrimMaterial COPPER = TrimMaterialImpl.of("copper");
    TrimMaterial DIAMOND = TrimMaterialImpl.of("diamond");
    TrimMaterial GOLD = TrimMaterialImpl.of("gold");
    TrimMaterial LAPIS = TrimMaterialImpl.of("lapis");
    TrimMaterial QUARTZ = TrimMaterialImpl.of("quartz");
    TrimMaterial REDSTONE = TrimMaterialImpl.of("redstone");

    NamespacedKey getKey();
}

final class TrimMaterialImpl implements TrimMaterial, Serializable {
    private static final long serialVersionUID = 1L;
    private static final Map<String, TrimMaterialImpl> BY_KEY = new LinkedHashMap<>();
    private final String key;

    private TrimMaterialImpl(String key) { this.key = key; }

    static TrimMaterial of(String key) {
        TrimMaterialImpl t = new TrimMaterialImpl(key);
        BY_KEY.put(key, t);
        return t;
    }

    @Override public NamespacedKey getKey() { return NamespacedKey.minecraft(key); }
    @Override public String toString() { return key.toUpperCase(Locale.ROOT); }

    private Object readResolve() throws ObjectStreamException {
        if (TrimMaterial.COPPER == null) throw new IllegalStateException();
        TrimMaterialImpl t = BY_KEY.get(key);
        if (t == null) throw new InvalidObjectException("Unknown trim material " + key);
        return t;
    }
}
