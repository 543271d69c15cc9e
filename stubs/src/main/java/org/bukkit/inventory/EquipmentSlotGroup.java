// Stand-in for Paper 1.21.4's API: EquipmentSlotGroup, only the members DuneCore and its stand-in server call.
package org.bukkit.inventory;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class EquipmentSlotGroup implements Predicate<EquipmentSlot>, Serializable {
    private static final long serialVersionUID = 1L;
    private static final Map<String, EquipmentSlotGroup> BY_NAME = new LinkedHashMap<>();

    public static final EquipmentSlotGroup ANY = of("any", EnumSet.allOf(EquipmentSlot.class));
    public static final EquipmentSlotGroup MAINHAND = of("mainhand", EnumSet.of(EquipmentSlot.HAND));
    public static final EquipmentSlotGroup OFFHAND = of("offhand", EnumSet.of(EquipmentSlot.OFF_HAND));
    public static final EquipmentSlotGroup HAND = of("hand", EnumSet.of(EquipmentSlot.HAND, EquipmentSlot.OFF_HAND));
    public static final EquipmentSlotGroup FEET = of("feet", EnumSet.of(EquipmentSlot.FEET));
    public static final EquipmentSlotGroup LEGS = of("legs", EnumSet.of(EquipmentSlot.LEGS));
    public static final EquipmentSlotGroup CHEST = of("chest", EnumSet.of(EquipmentSlot.CHEST));
    public static final EquipmentSlotGroup HEAD = of("head", EnumSet.of(EquipmentSlot.HEAD));
    public static final EquipmentSlotGroup ARMOR = of("armor", EnumSet.of(EquipmentSlot.FEET, EquipmentSlot.LEGS,
            EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.BODY));
    public static final EquipmentSlotGroup BODY = of("body", EnumSet.of(EquipmentSlot.BODY));

    private final String name;
    private final transient Set<EquipmentSlot> slots;

    private EquipmentSlotGroup(String name, Set<EquipmentSlot> slots) { this.name = name; this.slots = slots; }

    private static EquipmentSlotGroup of(String name, Set<EquipmentSlot> slots) {
        EquipmentSlotGroup g = new EquipmentSlotGroup(name, slots);
        BY_NAME.put(name, g);
        return g;
    }

    public static EquipmentSlotGroup getByName(String name) {
        return name == null ? null : BY_NAME.get(name.toLowerCase(Locale.ROOT));
    }

    @Override public boolean test(EquipmentSlot test) { return test != null && slots.contains(test); }
    @Override public String toString() { return name; }

    private Object readResolve() throws ObjectStreamException { return getByName(name); }
}
