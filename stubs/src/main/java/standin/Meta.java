// Stand-in server's own item-meta implementations (not part of Paper's API): plain, armour and leather armour.
package standin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ArmorMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.trim.ArmorTrim;
import org.bukkit.persistence.PersistentDataContainer;

public class Meta implements ItemMeta, Serializable {
    private static final long serialVersionUID = 1L;
    public static final Color DEFAULT_LEATHER_COLOR = Color.fromRGB(0xA0, 0x65, 0x40);

    private String displayName;
    private ArrayList<String> lore;
    private LinkedHashMap<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private LinkedHashMap<Attribute, ArrayList<AttributeModifier>> modifiers = new LinkedHashMap<>();
    private Boolean glint;
    private Integer customModelData;
    private DataContainer data = new DataContainer();

    public Meta() {}

    public static ItemMeta forType(Material type) {
        if (type == null || type == Material.AIR) return null;
        return switch (type) {
            case LEATHER_HELMET, LEATHER_CHESTPLATE, LEATHER_LEGGINGS, LEATHER_BOOTS -> new Leather();
            // Only the netherite chestplate gets armour meta, so other non-leather armour pieces
            // get a plain Meta that is not an ArmorMeta, whereas in Paper every trimmable armour
            // piece's meta is an ArmorMeta.
            case NETHERITE_CHESTPLATE -> new Armor();
            default -> new Meta();
        };
    }

    public boolean isEmpty() {
        return displayName == null && lore == null && enchants.isEmpty() && modifiers.isEmpty() && glint == null
                && customModelData == null && data.isEmpty();
    }

    @Override public String getDisplayName() { return displayName == null ? "" : displayName; }
    @Override public void setDisplayName(String name) { displayName = name; }
    @Override public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    @Override public void setLore(List<String> lore) { this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore); }
    @Override public int getEnchantLevel(Enchantment ench) { return enchants.getOrDefault(ench, 0); }

    @Override public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        Objects.requireNonNull(ench, "ench");
        if (!ignoreLevelRestriction && (level < 1 || level > ench.getMaxLevel())) return false;
        Integer old = enchants.put(ench, level);
        return old == null || old != level;
    }

    public void putEnchant(Enchantment ench, int level) { enchants.put(Objects.requireNonNull(ench, "ench"), level); }

    @Override public boolean addAttributeModifier(Attribute attribute, AttributeModifier modifier) {
        Objects.requireNonNull(attribute, "attribute");
        Objects.requireNonNull(modifier, "modifier");
        ArrayList<AttributeModifier> list = modifiers.computeIfAbsent(attribute, a -> new ArrayList<>());
        for (AttributeModifier m : list)
            if (m.getKey().equals(modifier.getKey())) throw new IllegalArgumentException("AttributeModifier already exists: " + modifier.getKey());
        return list.add(modifier);
    }

    @Override public Collection<AttributeModifier> getAttributeModifiers(Attribute attribute) {
        List<AttributeModifier> list = modifiers.get(attribute);
        return list == null || list.isEmpty() ? null : Collections.unmodifiableList(new ArrayList<>(list));
    }

    @Override public void setEnchantmentGlintOverride(Boolean override) { glint = override; }
    @Override public void setCustomModelData(Integer data) { customModelData = data; }
    @Override public PersistentDataContainer getPersistentDataContainer() { return data; }

    @Override public Meta clone() {
        try {
            Meta m = (Meta) super.clone();
            m.lore = lore == null ? null : new ArrayList<>(lore);
            m.enchants = new LinkedHashMap<>(enchants);
            m.modifiers = new LinkedHashMap<>();
            modifiers.forEach((a, l) -> m.modifiers.put(a, new ArrayList<>(l)));
            m.data = data.copy();
            return m;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || o.getClass() != getClass()) return false;
        Meta m = (Meta) o;
        return Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore) && enchants.equals(m.enchants)
                && modifiers.equals(m.modifiers) && Objects.equals(glint, m.glint)
                && Objects.equals(customModelData, m.customModelData) && data.equals(m.data);
    }

    @Override public int hashCode() {
        return Objects.hash(getClass().getName(), displayName, lore, enchants, modifiers, glint, customModelData, data);
    }

    public static class Armor extends Meta implements ArmorMeta {
        private static final long serialVersionUID = 1L;
        private ArmorTrim trim;

        public Armor() {}

        @Override public void setTrim(ArmorTrim trim) { this.trim = trim; }
        @Override public ArmorTrim getTrim() { return trim; }
        @Override public boolean isEmpty() { return super.isEmpty() && trim == null; }
        @Override public Armor clone() { return (Armor) super.clone(); }
        @Override public boolean equals(Object o) { return super.equals(o) && Objects.equals(trim, ((Armor) o).trim); }
        @Override public int hashCode() { return 31 * super.hashCode() + Objects.hashCode(trim); }
    }

    public static class Leather extends Armor implements LeatherArmorMeta {
        private static final long serialVersionUID = 1L;
        private Color color;

        public Leather() {}

        @Override public Color getColor() { return color == null ? DEFAULT_LEATHER_COLOR : color; }
        @Override public void setColor(Color color) { this.color = color == null || color.equals(DEFAULT_LEATHER_COLOR) ? null : color; }
        @Override public boolean isEmpty() { return super.isEmpty() && color == null; }
        @Override public Leather clone() { return (Leather) super.clone(); }
        @Override public boolean equals(Object o) { return super.equals(o) && Objects.equals(color, ((Leather) o).color); }
        @Override public int hashCode() { return 31 * super.hashCode() + Objects.hashCode(color); }
    }
}
