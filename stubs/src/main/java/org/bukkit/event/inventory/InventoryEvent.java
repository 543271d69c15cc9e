// Stand-in for Paper 1.21.4's API: only the members DuneCore and its stand-in server call.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;

public class InventoryEvent extends Event {
    protected InventoryView transaction;
    public InventoryEvent(InventoryView transaction) { this.transaction = transaction; }
    public InventoryView getView() { return transaction; }
}
