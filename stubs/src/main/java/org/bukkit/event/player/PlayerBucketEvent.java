// Stand-in for Paper 1.21.4's API: only the members DuneCore and its stand-in server call.
package org.bukkit.event.player;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

public abstract class PlayerBucketEvent extends PlayerEvent implements Cancellable {
    /**
     * blockFace is stored but has no getter here, unlike Paper's getBlockFace.
     */
    private final Block block; private final Block blockClicked; private final BlockFace blockFace; private final Material bucket;
    private ItemStack itemStack; private boolean cancelled;
    public PlayerBucketEvent(Player who, Block block, Block blockClicked, BlockFace blockFace, Material bucket, ItemStack itemInHand) {
        super(who); this.block = block; this.blockClicked = blockClicked; this.blockFace = blockFace; this.bucket = bucket; this.itemStack = itemInHand;
    }
    public Block getBlock() { return block; }
    public Block getBlockClicked() { return blockClicked; }
    public Material getBucket() { return bucket; }
    public ItemStack getItemStack() { return itemStack; }
    public void setItemStack(ItemStack itemStack) { this.itemStack = itemStack; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
