// Stand-in for Paper 1.21.4's API: ItemMeta, only the members DuneCore and its stand-in server call.
package org.bukkit.inventory.meta;

import java.util.Collection;
import java.util.List;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.persistence.PersistentDataHolder;

public interface ItemMeta extends Cloneable, PersistentDataHolder {
    String getDisplayName();
    void setDisplayName(String name);
    List<String> getLore();
    void setLore(List<String> lore);
    int getEnchantLevel(Enchantment ench);
    boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction);
    boolean addAttributeModifier(Attribute attribute, AttributeModifier modifier);
    Collection<AttributeModifier> getAttributeModifiers(Attribute attribute);
    void setEnchantmentGlintOverride(Boolean override);
    void setCustomModelData(Integer data);
    ItemMeta clone();
}
