// Stand-in for Paper 1.21.4's API: AttributeInstance, only the members DuneCore and its stand-in server call.
package org.bukkit.attribute;

import java.util.Collection;

public interface AttributeInstance {
    void setBaseValue(double value);
    Collection<AttributeModifier> getModifiers();
    void addModifier(AttributeModifier modifier);
    void removeModifier(AttributeModifier modifier);
    double getValue();
}
