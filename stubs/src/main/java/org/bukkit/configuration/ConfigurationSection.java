// Stand-in for Paper 1.21.4's API: a section of a configuration tree, only the members DuneCore and its stand-in server call.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);
    boolean contains(String path);
    Object get(String path);
    Object get(String path, Object def);
    String getString(String path);
    String getString(String path, String def);
    int getInt(String path);
    int getInt(String path, int def);
    long getLong(String path);
    long getLong(String path, long def);
    double getDouble(String path);
    double getDouble(String path, double def);
    boolean getBoolean(String path);
    boolean getBoolean(String path, boolean def);
    List<String> getStringList(String path);
    ConfigurationSection getConfigurationSection(String path);
    void set(String path, Object value);
}
