// Stand-in for Paper 1.21.4's API: only the members DuneCore and its stand-in server call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import standin.StandinServer;

public abstract class JavaPlugin implements Plugin {
    private final StandinServer.Description description = StandinServer.LOADING.get();
    private final File dataFolder = description.dataFolder();
    private final Logger logger = description.server().newLogger(description.name());
    private final Map<String, PluginCommand> commands = description.commands(this);
    private FileConfiguration config; private boolean enabled;

    protected JavaPlugin() {}
    public void onEnable() {}
    public void onDisable() {}
    @Override public final String getName() { return description.name(); }
    @Override public final boolean isEnabled() { return enabled; }
    public final void setEnabled(boolean enabled) { if (this.enabled == enabled) return; this.enabled = enabled; if (enabled) onEnable(); else onDisable(); }
    @Override public final File getDataFolder() { return dataFolder; }
    @Override public final Logger getLogger() { return logger; }
    @Override public final Server getServer() { return description.server(); }
    public PluginCommand getCommand(String name) { return commands.get(name.toLowerCase()); }
    @Override public FileConfiguration getConfig() { if (config == null) reloadConfig(); return config; }
    /**
     * Reads only the file on disk; Paper also sets the embedded config.yml as defaults, which this
     * skips, so keys missing from the file read as absent.
     */
    public void reloadConfig() { config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml")); }
    public void saveConfig() { try { getConfig().save(new File(dataFolder, "config.yml")); } catch (IOException ex) { logger.severe("Could not save config.yml: " + ex.getMessage()); } }
    public void saveDefaultConfig() { if (!new File(dataFolder, "config.yml").exists()) saveResource("config.yml", false); }
    /**
     * Resolves the name under the description's resourceBase prefix, not at the plugin jar's root
     * as Paper does.
     */
    public InputStream getResource(String filename) { return getClass().getClassLoader().getResourceAsStream(description.resourceBase() + filename); }
    public void saveResource(String resourcePath, boolean replace) {
        File out = new File(dataFolder, resourcePath);
        try (InputStream in = getResource(resourcePath)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
            if (out.exists() && !replace) { logger.warning("Could not save " + out.getName() + " to " + out + " because " + out.getName() + " already exists."); return; }
            out.getParentFile().mkdirs(); Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ex) { logger.severe("Could not save " + out.getName() + " to " + out + ": " + ex.getMessage()); }
    }
}
