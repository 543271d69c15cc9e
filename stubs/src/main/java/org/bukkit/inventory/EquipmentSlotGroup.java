// Stand-in for Paper 1.21.4's API: EquipmentSlotGroup, only the members DuneCore and its stand-in server call.
package org.bukkit.inventory;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class EquipmentSlotGroup implements Predicate<EquipmentSlot>, Serializable {
    private static final long serialVersionUID = 1L;
    private static final Map<String, EquipmentSlotGroup> BY_NAME = new LinkedHashMap<>();

    /**
     * Only these five groups exist here; Paper also defines mainhand, offhand, hand and armor
     * groups, and getByName.
     */
    public static final EquipmentSlotGroup ANY = of("any", EnumSet.allOf(EquipmentSlot.class));
    public static final EquipmentSlotGroup FEET = of("feet", EnumSet.of(EquipmentSlot.FEET));
    public static final EquipmentSlotGroup LEGS = of("legs", EnumSet.of(EquipmentSlot.LEGS));
    public static final EquipmentSlotGroup CHEST = of("chest", EnumSet.of(EquipmentSlot.CHEST));
    public static final EquipmentSlotGroup HEAD = of("head", EnumSet.of(EquipmentSlot.HEAD));

    private final String name;
    private final transient Set<EquipmentSlot> slots;

    private EquipmentSlotGroup(String name, Set<EquipmentSlot> slots) { this.name = name; this.slots = slots; }

    private static EquipmentSlotGroup of(String name, Set<EquipmentSlot> slots) {
        EquipmentSlotGroup g = new EquipmentSlotGroup(name, slots);
        BY_NAME.put(name, g);
        return g;
    }

    @Override public boolean test(EquipmentSlot test) { return test != null && slots.contains(test); }
    @Override public String toString() { return name; }

    private Object readResolve() throws ObjectStreamException { return BY_NAME.get(name); }
}
