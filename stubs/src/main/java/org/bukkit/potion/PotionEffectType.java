// Stand-in for Paper 1.21.4's API: PotionEffectType, only the members DuneCore and its stand-in server call.
package org.bukkit.potion;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.NamespacedKey;

public abstract class PotionEffectType {
    public static final PotionEffectType SPEED = new Simple("speed");
    public static final PotionEffectType STRENGTH = new Simple("strength");
    public static final PotionEffectType RESISTANCE = new Simple("resistance");
    public static final PotionEffectType INVISIBILITY = new Simple("invisibility");

    public abstract NamespacedKey getKey();

    @Override public String toString() { return "PotionEffectType[" + getKey() + "]"; }

    /**
     * Paper's PotionEffectType is not Serializable; this one is, and readResolve returns the
     * constant already registered under the read-back key.
     */
    private static final class Simple extends PotionEffectType implements Serializable {
        private static final long serialVersionUID = 1L;
        private static final Map<String, Simple> BY_KEY = new LinkedHashMap<>();
        private final String key;

        Simple(String key) {
            this.key = key;
            BY_KEY.put(key, this);
        }

        @Override public NamespacedKey getKey() { return NamespacedKey.minecraft(key); }

        private Object readResolve() throws ObjectStreamException {
            if (SPEED == null) throw new IllegalStateException();
            Simple s = BY_KEY.get(key);
            if (s == null) throw new java.io.InvalidObjectException("Unknown potion effect type " + key);
            return s;
        }
    }
}
