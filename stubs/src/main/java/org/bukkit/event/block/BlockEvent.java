// Stand-in for Paper 1.21.4's API: only the members DuneCore and its stand-in server call.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

public abstract class BlockEvent extends Event {
    protected Block block;
    public BlockEvent(Block theBlock) { this.block = theBlock; }
    public final Block getBlock() { return block; }
}
