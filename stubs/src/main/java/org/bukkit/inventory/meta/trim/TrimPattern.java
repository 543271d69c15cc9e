// Stand-in for Paper 1.21.4's API: TrimPattern, only the members DuneCore and its stand-in server call.
package org.bukkit.inventory.meta.trim;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import org.bukkit.NamespacedKey;

public interface TrimPattern {
    TrimPattern COAST = TrimPatternImpl.of("coast");
    TrimPattern DUNE = TrimPatternImpl.of("dune");
    TrimPattern EYE = TrimPatternImpl.of("eye");
    TrimPattern RIB = TrimPatternImpl.of("rib");
    TrimPattern SENTRY = TrimPatternImpl.of("sentry");
    TrimPattern SPIRE = TrimPatternImpl.of("spire");

    NamespacedKey getKey();
}

final class TrimPatternImpl implements TrimPattern, Serializable {
    private static final long serialVersionUID = 1L;
    private static final Map<String, TrimPatternImpl> BY_KEY = new LinkedHashMap<>();
    private final String key;

    private TrimPatternImpl(String key) { this.key = key; }

    static TrimPattern of(String key) {
        TrimPatternImpl t = new TrimPatternImpl(key);
        BY_KEY.put(key, t);
        return t;
    }

    @Override public NamespacedKey getKey() { return NamespacedKey.minecraft(key); }
    @Override public String toString() { return key.toUpperCase(Locale.ROOT); }

    private Object readResolve() throws ObjectStreamException {
        if (TrimPattern.COAST == null) throw new IllegalStateException();
        TrimPatternImpl t = BY_KEY.get(key);
        if (t == null) throw new InvalidObjectException("Unknown trim pattern " + key);
        return t;
    }
}
