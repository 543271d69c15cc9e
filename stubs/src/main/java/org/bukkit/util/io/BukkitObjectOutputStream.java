// Stand-in for Paper 1.21.4's API: BukkitObjectOutputStream, only the members DuneCore and its stand-in server call.
package org.bukkit.util.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class BukkitObjectOutputStream extends ObjectOutputStream {
    public BukkitObjectOutputStream(OutputStream out) throws IOException { super(out); }
}
