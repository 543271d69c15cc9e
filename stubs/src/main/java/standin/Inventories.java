// Stand-in for Paper 1.21.4's inventories: chests the plugin creates, the player's own inventory and
// the view of what a player has open.
package standin;

import java.util.Arrays;
import java.util.HashMap;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public final class Inventories {
    private Inventories() {}
    private static ItemStack orNull(ItemStack i) { return i == null || i.getType() == Material.AIR ? null : i; }

    public static class Simple implements Inventory {
        final ItemStack[] slots; private final InventoryHolder holder; final String title; private final int storage;
        Simple(InventoryHolder holder, int size, String title) { this(holder, size, size, title); }
        /**
         * A size of zero, or any multiple of 9 above 54, passes this check, whereas Paper's
         * createInventory rejects every size outside 9 to 54.
         */
        Simple(InventoryHolder holder, int size, int storage, String title) { if (size % 9 != 0 && storage == size) throw new IllegalArgumentException("Chest inventory size must be a multiple of 9"); slots = new ItemStack[size]; this.holder = holder; this.storage = storage; this.title = title; }
        @Override public int getSize() { return slots.length; }
        @Override public ItemStack getItem(int i) { return slots[i]; }
        @Override public void setItem(int i, ItemStack item) { slots[i] = orNull(item); }
        @Override public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
            HashMap<Integer, ItemStack> left = new HashMap<>();
            for (int n = 0; n < items.length; n++) {
                // A null element fails here with a NullPointerException, whereas Paper checks each
                // item first and throws IllegalArgumentException.
                ItemStack item = items[n].clone(); int amount = item.getAmount();
                for (int i = 0; i < storage && amount > 0; i++) if (slots[i] != null && slots[i].isSimilar(item)) { int move = Math.min(amount, slots[i].getMaxStackSize() - slots[i].getAmount()); if (move > 0) { slots[i].setAmount(slots[i].getAmount() + move); amount -= move; } }
                while (amount > 0) { int free = firstEmpty(); if (free < 0) break; int move = Math.min(amount, item.getMaxStackSize()); slots[free] = item.asQuantity(move); amount -= move; }
                if (amount > 0) left.put(n, item.asQuantity(amount));
            }
            return left;
        }
        @Override public ItemStack[] getContents() { return slots.clone(); }
        @Override public void setContents(ItemStack[] items) { if (items.length > slots.length) throw new IllegalArgumentException("Invalid inventory size"); for (int i = 0; i < slots.length; i++) slots[i] = i < items.length ? orNull(items[i]) : null; }
        @Override public ItemStack[] getStorageContents() { return Arrays.copyOf(slots, storage); }
        @Override public int firstEmpty() { for (int i = 0; i < storage; i++) if (slots[i] == null) return i; return -1; }
        @Override public InventoryHolder getHolder() { return holder; }
    }

    /** Slots 0-35 storage (0-8 the hotbar), 36-39 boots, leggings, chestplate, helmet, 40 off-hand. */
    public static final class Player extends Simple implements PlayerInventory {
        int heldSlot;
        Player(InventoryHolder holder) { super(holder, 41, 36, "Inventory"); }
        private ItemStack air(ItemStack i) { return i == null ? new ItemStack(Material.AIR) : i; }
        @Override public ItemStack[] getArmorContents() { return Arrays.copyOfRange(slots, 36, 40); }
        @Override public void setArmorContents(ItemStack[] items) { for (int i = 0; i < 4; i++) setItem(36 + i, i < items.length ? items[i] : null); }
        @Override public ItemStack getHelmet() { return slots[39]; }
        @Override public void setHelmet(ItemStack i) { setItem(39, i); }
        @Override public ItemStack getChestplate() { return slots[38]; }
        @Override public void setChestplate(ItemStack i) { setItem(38, i); }
        @Override public ItemStack getItemInMainHand() { return air(slots[heldSlot]); }
        @Override public void setItemInMainHand(ItemStack i) { setItem(heldSlot, i); }
        @Override public ItemStack getItemInOffHand() { return air(slots[40]); }
    }

    public record View(Inventory getTopInventory, Inventory getBottomInventory, HumanEntity getPlayer, String getTitle) implements InventoryView {}
}
