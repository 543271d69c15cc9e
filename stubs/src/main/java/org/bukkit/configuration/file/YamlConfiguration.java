// Stand-in for Paper 1.21.4's API: YAML configuration on SnakeYAML, only the members DuneCore and its stand-in server call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import static standin.MemorySection.copyIn;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    public YamlConfiguration() {}

    @Override public String saveToString() {
        if (map.isEmpty()) return "";
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        options.setSplitLines(false);
        return new Yaml(options).dump(plain(map));
    }

    @SuppressWarnings("unchecked")
    @Override public void loadFromString(String contents) throws InvalidConfigurationException {
        Object data;
        try {
            // This stub drops any comments in the text, unlike Bukkit, which keeps YAML comments
            // by default and writes them back on save.
            data = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e);
        }
        if (data != null && !(data instanceof Map)) throw new InvalidConfigurationException("Top level is not a map");
        map.clear();
        if (data != null) map.putAll((Map<String, Object>) copyIn(data));
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (!file.exists()) return config;
        try {
            config.load(file);
        } catch (IOException | InvalidConfigurationException e) {
            System.err.println("Cannot load " + file + ": " + e);
        }
        return config;
    }

    // Turns the tree into plain YAML types: maps, lists, strings, numbers, booleans; anything else via toString.
    private static Object plain(Object v) {
        if (v instanceof ConfigurationSection s) return plain(copyIn(s));
        if (v instanceof Map<?, ?> m) {
            Map<String, Object> out = new LinkedHashMap<>();
            m.forEach((k, x) -> out.put(String.valueOf(k), plain(x)));
            return out;
        }
        if (v instanceof Collection<?> c) {
            List<Object> out = new ArrayList<>();
            for (Object x : c) out.add(plain(x));
            return out;
        }
        // This stub writes any other object as its toString text, whereas Bukkit writes
        // ConfigurationSerializable values as maps tagged with their type.
        return v == null || v instanceof String || v instanceof Number || v instanceof Boolean ? v : v.toString();
    }
}
