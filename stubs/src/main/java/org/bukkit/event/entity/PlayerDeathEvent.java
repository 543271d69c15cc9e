// Stand-in for Paper 1.21.4's API: only the members DuneCore and its stand-in server call.
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathEvent extends EntityDeathEvent {
    private String deathMessage;
    public PlayerDeathEvent(Player player, List<ItemStack> drops, int droppedExp, String deathMessage) { super(player, drops, droppedExp); this.deathMessage = deathMessage; }
    @Override public Player getEntity() { return (Player) entity; }
}
