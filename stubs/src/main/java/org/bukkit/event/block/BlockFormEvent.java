// Stand-in for Paper 1.21.4's API: only the members DuneCore and its stand-in server call.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.event.Cancellable;

// Paper: BlockFormEvent extends BlockGrowEvent (which holds getNewState and cancellation); folded in here.
public class BlockFormEvent extends BlockEvent implements Cancellable {
    private final BlockState newState; private boolean cancel;
    public BlockFormEvent(Block block, BlockState newState) { super(block); this.newState = newState; }
    public BlockState getNewState() { return newState; }
    @Override public boolean isCancelled() { return cancel; }
    @Override public void setCancelled(boolean cancel) { this.cancel = cancel; }
}
