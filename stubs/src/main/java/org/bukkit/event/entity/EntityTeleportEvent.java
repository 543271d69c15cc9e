// Stand-in for Paper 1.21.4's API: only the members DuneCore and its stand-in server call.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityTeleportEvent extends EntityEvent implements Cancellable {
    private final Location from; private final Location to; private boolean cancel;
    public EntityTeleportEvent(Entity what, Location from, Location to) { super(what); this.from = from; this.to = to; }
    public Location getTo() { return to; }
    @Override public boolean isCancelled() { return cancel; }
    @Override public void setCancelled(boolean cancel) { this.cancel = cancel; }
}
