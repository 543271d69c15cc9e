// Stand-in for Paper 1.21.4's API: Attribute, only the members DuneCore and its stand-in server call.
package org.bukkit.attribute;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.NamespacedKey;

public interface Attribute {
    Attribute ARMOR = AttributeImpl.of("armor");
    Attribute ARMOR_TOUGHNESS = AttributeImpl.of("armor_toughness");
    Attribute ATTACK_DAMAGE = AttributeImpl.of("attack_damage");
    Attribute KNOCKBACK_RESISTANCE = AttributeImpl.of("knockback_resistance");
    Attribute MAX_HEALTH = AttributeImpl.of("max_health");
    Attribute MOVEMENT_SPEED = AttributeImpl.of("movement_speed");
    Attribute SCALE = AttributeImpl.of("scale");

    NamespacedKey getKey();
}

final class AttributeImpl implements Attribute, Serializable {
    private static final long serialVersionUID = 1L;
    private static final Map<String, AttributeImpl> BY_KEY = new LinkedHashMap<>();
    private final String key;

    private AttributeImpl(String key) { this.key = key; }

    static Attribute of(String key) {
        AttributeImpl a = new AttributeImpl(key);
        BY_KEY.put(key, a);
        return a;
    }

    @Override public NamespacedKey getKey() { return NamespacedKey.minecraft(key); }
    @Override public String toString() { return key.toUpperCase(java.util.Locale.ROOT); }

    private Object readResolve() throws ObjectStreamException {
        if (Attribute.ARMOR == null) throw new IllegalStateException();
        AttributeImpl a = BY_KEY.get(key);
        if (a == null) throw new InvalidObjectException("Unknown attribute " + key);
        return a;
    }
}
