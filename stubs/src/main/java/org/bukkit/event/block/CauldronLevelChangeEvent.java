// Stand-in for Paper 1.21.4's API: only the members DuneCore and its stand-in server call.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class CauldronLevelChangeEvent extends BlockEvent implements Cancellable {
    private final Entity entity; private final BlockState newState; private boolean cancel;
    /**
     * Unlike Paper's constructor, this one takes no ChangeReason and offers no getReason.
     */
    public CauldronLevelChangeEvent(Block block, Entity entity, BlockState newBlock) { super(block); this.entity = entity; this.newState = newBlock; }
    public Entity getEntity() { return entity; }
    public BlockState getNewState() { return newState; }
    @Override public boolean isCancelled() { return cancel; }
    @Override public void setCancelled(boolean cancel) { this.cancel = cancel; }
}
