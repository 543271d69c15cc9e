// Stand-in for Paper 1.21.4's API: only the members DuneCore and its stand-in server call.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
    protected ItemStack item; protected Action action; protected Block blockClicked; protected BlockFace blockFace;
    private final EquipmentSlot hand; private boolean cancel;
    public PlayerInteractEvent(Player who, Action action, ItemStack item, Block clickedBlock, BlockFace clickedFace, EquipmentSlot hand) {
        super(who); this.action = action; this.item = item; this.blockClicked = clickedBlock; this.blockFace = clickedFace; this.hand = hand;
    }
    public Action getAction() { return action; }
    public ItemStack getItem() { return item; }
    public EquipmentSlot getHand() { return hand; }
    /**
     * Here this is a plain flag, while Paper cancels by denying both block and item use and reads
     * back block use.
     */
    @Override public boolean isCancelled() { return cancel; }
    @Override public void setCancelled(boolean cancel) { this.cancel = cancel; }
}
