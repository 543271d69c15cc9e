// Stand-in for Paper 1.21.4's API: AttributeModifier, only the members DuneCore and its stand-in server call.
package org.bukkit.attribute;

import java.io.Serializable;
import java.util.Objects;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.EquipmentSlotGroup;

public class AttributeModifier implements Serializable {
    private static final long serialVersionUID = 1L;
    private final NamespacedKey key;
    private final double amount;
    private final Operation operation;
    private final EquipmentSlotGroup slot;

    public AttributeModifier(NamespacedKey key, double amount, Operation operation) {
        this(key, amount, operation, EquipmentSlotGroup.ANY);
    }

    public AttributeModifier(NamespacedKey key, double amount, Operation operation, EquipmentSlotGroup slot) {
        // A null key or operation throws NullPointerException here, where Paper throws
        // IllegalArgumentException.
        this.key = Objects.requireNonNull(key, "key");
        this.amount = amount;
        this.operation = Objects.requireNonNull(operation, "operation");
        // A null slot falls back to ANY in this stub, while Paper's constructor rejects a null
        // slot.
        this.slot = slot == null ? EquipmentSlotGroup.ANY : slot;
    }

    public NamespacedKey getKey() { return key; }
    public double getAmount() { return amount; }
    public Operation getOperation() { return operation; }

    @Override public boolean equals(Object o) {
        return o instanceof AttributeModifier m && m.key.equals(key) && Double.compare(m.amount, amount) == 0
                && m.operation == operation && m.slot == slot;
    }
    @Override public int hashCode() { return Objects.hash(key, amount, operation, slot.toString()); }
    @Override public String toString() {
        return "AttributeModifier{key=" + key + ", amount=" + amount + ", operation=" + operation + ", slot=" + slot + "}";
    }

    public enum Operation { ADD_NUMBER, ADD_SCALAR, MULTIPLY_SCALAR_1 }
}
