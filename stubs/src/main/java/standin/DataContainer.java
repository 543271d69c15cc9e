// Stand-in server's own persistent data container, shared by item metas and entities (not part of Paper's API).
package standin;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public final class DataContainer implements PersistentDataContainer, Serializable {
    private static final long serialVersionUID = 1L;

    // The primitive class identifies the stored type, as Paper's tag types do; Class objects serialise by name.
    private record Entry(Class<?> primitive, Object value) implements Serializable {
        private static final long serialVersionUID = 1L;
    }

    private final LinkedHashMap<NamespacedKey, Entry> values = new LinkedHashMap<>();

    public DataContainer() {}

    public DataContainer copy() {
        DataContainer c = new DataContainer();
        c.values.putAll(values);
        return c;
    }

    @Override public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        Objects.requireNonNull(key, "key");
        Objects.requireNonNull(type, "type");
        Objects.requireNonNull(value, "value");
        if (!type.getComplexType().isInstance(value))
            throw new IllegalArgumentException("Value " + value + " is not a " + type.getComplexType().getName());
        values.put(key, new Entry(type.getPrimitiveType(), value));
    }

    @Override public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Entry e = values.get(key);
        // A key stored under another type gives null here, where Paper throws
        // IllegalArgumentException.
        if (e == null || e.primitive() != type.getPrimitiveType() || !type.getComplexType().isInstance(e.value())) return null;
        return type.getComplexType().cast(e.value());
    }

    @Override public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        Entry e = values.get(key);
        return e != null && e.primitive() == type.getPrimitiveType();
    }

    @Override public boolean has(NamespacedKey key) { return values.containsKey(key); }
    @Override public void remove(NamespacedKey key) { values.remove(key); }
    @Override public Set<NamespacedKey> getKeys() { return Collections.unmodifiableSet(new LinkedHashSet<>(values.keySet())); }
    @Override public boolean isEmpty() { return values.isEmpty(); }

    @Override public boolean equals(Object o) { return o instanceof DataContainer d && d.values.equals(values); }
    @Override public int hashCode() { return values.hashCode(); }
    @Override public String toString() { return values.toString(); }
}
