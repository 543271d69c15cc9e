// Stand-in for Paper 1.21.4's API: only the members DuneCore and the stand-in server call.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
    String getName();
    boolean isEnabled();
    File getDataFolder();
    FileConfiguration getConfig();
    Logger getLogger();
    Server getServer();
}
