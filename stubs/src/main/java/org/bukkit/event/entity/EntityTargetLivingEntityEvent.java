// Stand-in for Paper 1.21.4's API: only the members DuneCore and its stand-in server call.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;

// Paper: extends EntityTargetEvent (target reason, cancellation); folded in here, without the reason.
public class EntityTargetLivingEntityEvent extends EntityEvent implements Cancellable {
    private final LivingEntity target; private boolean cancel;
    public EntityTargetLivingEntityEvent(Entity entity, LivingEntity target) { super(entity); this.target = target; }
    public LivingEntity getTarget() { return target; }
    @Override public boolean isCancelled() { return cancel; }
    @Override public void setCancelled(boolean cancel) { this.cancel = cancel; }
}
