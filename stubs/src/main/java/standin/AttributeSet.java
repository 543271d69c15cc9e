// Stand-in server's own per-entity attribute storage (not part of Paper's API).
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.attribute.AttributeModifier.Operation;

public class AttributeSet {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeInstance get(Attribute attribute) { return instances.computeIfAbsent(attribute, Instance::new); }

    private static final class Instance implements AttributeInstance {
        private double base; private final Map<NamespacedKey, AttributeModifier> modifiers = new LinkedHashMap<>();
        /**
         * Other attributes start at 0 here, though the game gives some a higher default, such as
         * attack_speed 4.
         */
        Instance(Attribute attribute) { base = switch (attribute.getKey().getKey()) { case "max_health" -> 20; case "attack_damage" -> 2; case "movement_speed" -> 0.1; case "scale" -> 1; default -> 0; }; }
        @Override public void setBaseValue(double value) { base = value; }
        @Override public Collection<AttributeModifier> getModifiers() { return new ArrayList<>(modifiers.values()); }
        @Override public void addModifier(AttributeModifier m) { if (modifiers.putIfAbsent(m.getKey(), m) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!"); }
        @Override public void removeModifier(AttributeModifier m) { modifiers.remove(m.getKey()); }
        /** Base plus every ADD_NUMBER, times one plus the ADD_SCALAR sum, times each one plus MULTIPLY_SCALAR_1. */
        @Override public double getValue() {
            double value = base, scalar = 1;
            for (AttributeModifier m : modifiers.values()) if (m.getOperation() == Operation.ADD_NUMBER) value += m.getAmount(); else if (m.getOperation() == Operation.ADD_SCALAR) scalar += m.getAmount();
            value *= scalar;
            for (AttributeModifier m : modifiers.values()) if (m.getOperation() == Operation.MULTIPLY_SCALAR_1) value *= 1 + m.getAmount();
            // Unclamped: max_health 20 with a -25 ADD_NUMBER gives -5 here, where the game clamps
            // it to at least 1.
            return value;
        }
    }
}
