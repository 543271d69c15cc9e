// Stand-in for Paper 1.21.4's API: only the members DuneCore and its stand-in server call.
package org.bukkit.inventory;

public interface EntityEquipment {
    void clear();
    ItemStack getHelmet();
    void setHelmet(ItemStack helmet);
    void setHelmetDropChance(float chance);
    ItemStack getItemInMainHand();
    void setItemInMainHand(ItemStack item);
    void setItemInMainHandDropChance(float chance);
}
