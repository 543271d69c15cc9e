// Stand-in for Paper 1.21.4's API: Enchantment, only the members DuneCore and its stand-in server call.
package org.bukkit.enchantments;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.NamespacedKey;

/**
 * Holds just four enchantments with fixed maximum levels instead of Paper's registry-backed set; a
 * deserialized Simple resolves back to the same constant through BY_KEY.
 */
public abstract class Enchantment {
    public static final Enchantment EFFICIENCY = new Simple("efficiency", 5);
    public static final Enchantment UNBREAKING = new Simple("unbreaking", 3);
    public static final Enchantment SWIFT_SNEAK = new Simple("swift_sneak", 3);
    public static final Enchantment PROTECTION = new Simple("protection", 4);

    public abstract NamespacedKey getKey();
    public abstract int getMaxLevel();

    @Override public String toString() { return "Enchantment[" + getKey() + "]"; }

    private static final class Simple extends Enchantment implements Serializable {
        private static final long serialVersionUID = 1L;
        private static final Map<String, Simple> BY_KEY = new LinkedHashMap<>();
        private final String key;
        private final int maxLevel;

        Simple(String key, int maxLevel) {
            this.key = key;
            this.maxLevel = maxLevel;
            BY_KEY.put(key, this);
        }

        @Override public NamespacedKey getKey() { return NamespacedKey.minecraft(key); }
        @Override public int getMaxLevel() { return maxLevel; }

        private Object readResolve() throws ObjectStreamException {
            if (EFFICIENCY == null) throw new IllegalStateException();
            Simple s = BY_KEY.get(key);
            if (s == null) throw new java.io.InvalidObjectException("Unknown enchantment " + key);
            return s;
        }
    }
}
