// Stand-in server's own registry entry behind Paper's Attribute, TrimMaterial and TrimPattern constants
// (not part of Paper's API); one instance per key, also after Java deserialisation.
package standin;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.inventory.meta.trim.TrimMaterial;
import org.bukkit.inventory.meta.trim.TrimPattern;

public final class Constant implements Attribute, TrimMaterial, TrimPattern, Serializable {
    private static final Map<String, Constant> ALL = new ConcurrentHashMap<>();
    private final String key;
    private Constant(String key) { this.key = key; }
    public static Constant of(String key) { return ALL.computeIfAbsent(key, Constant::new); }
    @Override public NamespacedKey getKey() { return NamespacedKey.minecraft(key); }
    @Override public String toString() { return key.toUpperCase(Locale.ROOT); }
    private Object readResolve() { return of(key); }
}
