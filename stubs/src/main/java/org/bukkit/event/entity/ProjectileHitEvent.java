// Stand-in for Paper 1.21.4's API: only the members DuneCore and its stand-in server call.
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Cancellable;

public class ProjectileHitEvent extends EntityEvent implements Cancellable {
    /**
     * hitEntity is stored but has no getter here, while Paper exposes it through getHitEntity.
     */
    private final Entity hitEntity; private final Block hitBlock; private final BlockFace hitFace; private boolean cancel;
    public ProjectileHitEvent(Projectile projectile, Entity hitEntity, Block hitBlock, BlockFace hitFace) {
        super(projectile); this.hitEntity = hitEntity; this.hitBlock = hitBlock; this.hitFace = hitFace;
    }
    @Override public Projectile getEntity() { return (Projectile) entity; }
    public Block getHitBlock() { return hitBlock; }
    public BlockFace getHitBlockFace() { return hitFace; }
    @Override public boolean isCancelled() { return cancel; }
    @Override public void setCancelled(boolean cancel) { this.cancel = cancel; }
}
