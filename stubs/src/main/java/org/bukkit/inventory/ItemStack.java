// Stand-in for Paper 1.21.4's API: ItemStack, only the members DuneCore and its stand-in server call.
package org.bukkit.inventory;

import java.io.Serializable;
import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import standin.Meta;

/**
 * Implements java.io.Serializable here, which Paper's ItemStack does not; Paper stores items
 * through its own serialization methods instead.
 */
public class ItemStack implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;
    private Material type;
    private int amount;
    private Meta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = Objects.requireNonNull(type, "Material cannot be null");
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }

    public ItemMeta getItemMeta() {
        if (type == Material.AIR) return null;
        return meta == null ? Meta.forType(type) : meta.clone();
    }

    public boolean hasItemMeta() { return meta != null; }

    public boolean setItemMeta(ItemMeta itemMeta) {
        if (itemMeta == null || type == Material.AIR) { meta = null; return true; }
        // Any meta that is not a Meta throws here, while Paper returns false for meta that does
        // not apply to the material.
        if (!(itemMeta instanceof Meta m)) throw new IllegalArgumentException("Unsupported ItemMeta " + itemMeta.getClass().getName());
        meta = m.isEmpty() ? null : m.clone();
        return true;
    }

    public void addUnsafeEnchantment(Enchantment ench, int level) {
        if (type == Material.AIR) return;
        Meta m = meta == null ? (Meta) Meta.forType(type) : meta;
        m.putEnchant(ench, level);
        meta = m;
    }

    public int getEnchantmentLevel(Enchantment ench) { return meta == null ? 0 : meta.getEnchantLevel(ench); }

    public ItemStack asQuantity(int qty) {
        ItemStack copy = clone();
        copy.amount = qty;
        return copy;
    }

    @Override public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public boolean isSimilar(ItemStack stack) {
        if (stack == null) return false;
        if (stack == this) return true;
        return type == stack.type && Objects.equals(meta, stack.meta);
    }

    @Override public boolean equals(Object o) {
        return o instanceof ItemStack s && s.amount == amount && isSimilar(s);
    }

    @Override public int hashCode() { return Objects.hash(type, amount, meta); }

    @Override public String toString() {
        return "ItemStack{" + type + " x " + amount + (meta == null ? "" : ", " + meta) + "}";
    }
}
