// Stand-in for Paper 1.21.4's API: Attribute, only the members DuneCore and its stand-in server call.
package org.bukkit.attribute;

import org.bukkit.NamespacedKey;
import standin.Constant;

public interface Attribute {
    Attribute ARMOR = Constant.of("armor");
    Attribute ARMOR_TOUGHNESS = Constant.of("armor_toughness");
    Attribute ATTACK_DAMAGE = Constant.of("attack_damage");
    Attribute KNOCKBACK_RESISTANCE = Constant.of("knockback_resistance");
    Attribute MAX_HEALTH = Constant.of("max_health");
    Attribute MOVEMENT_SPEED = Constant.of("movement_speed");
    Attribute SCALE = Constant.of("scale");

    NamespacedKey getKey();
}
