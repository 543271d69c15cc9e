// Stand-in server's own configuration tree (not part of Paper's API): a live view over one map of
// nested LinkedHashMap<String, Object>; FileConfiguration is its root.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.configuration.ConfigurationSection;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map;

    public MemorySection(Map<String, Object> map) { this.map = map; }

    // Deep-copies sections and maps into LinkedHashMap<String, Object> (keys made strings, null values dropped).
    public static Object copyIn(Object value) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (value instanceof ConfigurationSection s) {
            for (String key : s.getKeys(false)) { Object v = copyIn(s.get(key)); if (v != null) out.put(key, v); }
        } else if (value instanceof Map<?, ?> m) {
            for (Map.Entry<?, ?> e : m.entrySet()) { Object v = copyIn(e.getValue()); if (v != null) out.put(String.valueOf(e.getKey()), v); }
        } else {
            return value;
        }
        return out;
    }



    @Override public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        collect(map, "", deep, keys);
        return keys;
    }

    @SuppressWarnings("unchecked")
    private static void collect(Map<String, Object> m, String prefix, boolean deep, Set<String> out) {
        for (Map.Entry<String, Object> e : m.entrySet()) {
            out.add(prefix + e.getKey());
            if (deep && e.getValue() instanceof Map) collect((Map<String, Object>) e.getValue(), prefix + e.getKey() + ".", true, out);
        }
    }

    @Override public boolean contains(String path) { return get(path) != null; }
    /**
     * Only this map is read, so a missing path gives null; Paper's get(path) falls back to the
     * root's default configuration, and the typed getters below inherit that difference.
     */
    @Override public Object get(String path) { return get(path, null); }

    @SuppressWarnings("unchecked")
    @Override public Object get(String path, Object def) {
        if (path.isEmpty()) return this;
        Object cur = map;
        for (String part : path.split("\\.", -1)) {
            if (!(cur instanceof Map<?, ?> m)) return def;
            cur = m.get(part);
        }
        if (cur == null) return def;
        return cur instanceof Map ? new MemorySection((Map<String, Object>) cur) : cur;
    }

    @Override public String getString(String path) { return getString(path, null); }
    @Override public String getString(String path, String def) {
        Object v = get(path);
        return v == null ? def : v.toString();
    }
    @Override public int getInt(String path) { return getInt(path, 0); }
    @Override public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }
    @Override public long getLong(String path) { return getLong(path, 0L); }
    @Override public long getLong(String path, long def) { return get(path) instanceof Number n ? n.longValue() : def; }
    @Override public double getDouble(String path) { return getDouble(path, 0.0); }
    @Override public double getDouble(String path, double def) { return get(path) instanceof Number n ? n.doubleValue() : def; }
    @Override public boolean getBoolean(String path) { return getBoolean(path, false); }
    @Override public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }

    @Override public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        // Any element other than a map or list is kept as its toString here, whereas Paper keeps
        // only strings and primitive wrappers such as numbers, booleans and characters.
        if (get(path) instanceof List<?> list)
            for (Object o : list) if (o != null && !(o instanceof Map) && !(o instanceof List)) out.add(o.toString());
        return out;
    }

    @Override public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection s ? s : null;
    }

    @SuppressWarnings("unchecked")
    @Override public void set(String path, Object value) {
        Object copy = copyIn(value);
        String[] parts = path.split("\\.", -1);
        Map<String, Object> m = map;
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = m.get(parts[i]);
            if (!(next instanceof Map)) {
                if (copy == null) return;
                next = new LinkedHashMap<String, Object>();
                m.put(parts[i], next);
            }
            m = (Map<String, Object>) next;
        }
        if (copy == null) m.remove(parts[parts.length - 1]);
        else m.put(parts[parts.length - 1], copy);
    }
}
