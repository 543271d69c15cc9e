// Stand-in for Paper 1.21.4's API: a file-backed configuration tree, only the members DuneCore and its stand-in server call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;

public abstract class FileConfiguration implements ConfigurationSection {
    private final Section root = new Section(new LinkedHashMap<>());

    // The live root of the tree; nested sections are LinkedHashMap<String, Object>.
    protected Map<String, Object> root() { return root.map; }

    public abstract String saveToString();
    public abstract void loadFromString(String contents) throws InvalidConfigurationException;

    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) Files.createDirectories(parent.toPath());
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    public void load(File file) throws FileNotFoundException, IOException, InvalidConfigurationException {
        try (FileInputStream in = new FileInputStream(file)) {
            loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Override public Set<String> getKeys(boolean deep) { return root.getKeys(deep); }
    @Override public boolean contains(String path) { return root.contains(path); }
    @Override public Object get(String path) { return root.get(path); }
    @Override public Object get(String path, Object def) { return root.get(path, def); }
    @Override public String getString(String path) { return root.getString(path); }
    @Override public String getString(String path, String def) { return root.getString(path, def); }
    @Override public int getInt(String path) { return root.getInt(path); }
    @Override public int getInt(String path, int def) { return root.getInt(path, def); }
    @Override public long getLong(String path) { return root.getLong(path); }
    @Override public long getLong(String path, long def) { return root.getLong(path, def); }
    @Override public double getDouble(String path) { return root.getDouble(path); }
    @Override public double getDouble(String path, double def) { return root.getDouble(path, def); }
    @Override public boolean getBoolean(String path) { return root.getBoolean(path); }
    @Override public boolean getBoolean(String path, boolean def) { return root.getBoolean(path, def); }
    @Override public List<String> getStringList(String path) { return root.getStringList(path); }
    @Override public ConfigurationSection getConfigurationSection(String path) { return root.getConfigurationSection(path); }
    @Override public void set(String path, Object value) { root.set(path, value); }

    // Deep-copies sections and maps into LinkedHashMap<String, Object> (keys made strings, null values dropped).
    protected static Object copyIn(Object value) {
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

    // A live view over one map of the tree.
    private static final class Section implements ConfigurationSection {
        final Map<String, Object> map;

        Section(Map<String, Object> map) { this.map = map; }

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
            return cur instanceof Map ? new Section((Map<String, Object>) cur) : cur;
        }

        @Override public String getString(String path) { return getString(path, null); }
        @Override public String getString(String path, String def) {
            Object v = get(path);
            return v == null || v instanceof ConfigurationSection ? def : v.toString();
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
}
