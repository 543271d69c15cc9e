// Stand-in for Paper 1.21.4's API: EquipmentSlot, only the members DuneCore and its stand-in server call.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND, FEET, LEGS, CHEST, HEAD, BODY
}
