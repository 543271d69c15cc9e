// Stand-in for Paper 1.21.4's API: a file-backed configuration tree, only the members DuneCore and its stand-in server call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import org.bukkit.configuration.InvalidConfigurationException;
import standin.MemorySection;

public abstract class FileConfiguration extends MemorySection {
    protected FileConfiguration() { super(new LinkedHashMap<>()); }

    public abstract String saveToString();
    public abstract void loadFromString(String contents) throws InvalidConfigurationException;

    public void save(File file) throws IOException { file.getAbsoluteFile().getParentFile().mkdirs(); Files.writeString(file.toPath(), saveToString()); }
    public void load(File file) throws FileNotFoundException, IOException, InvalidConfigurationException { loadFromString(Files.readString(file.toPath())); }
}
