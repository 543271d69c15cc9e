// Stand-in for Paper 1.21.4's API: only the members DuneCore and its stand-in server call.
package org.bukkit.block.data;


public interface BlockData {
}
