// Stand-in server's own per-entity attribute storage (not part of Paper's API).
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;

public class AttributeSet {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeInstance get(Attribute attribute) {
        Objects.requireNonNull(attribute, "attribute");
        return instances.computeIfAbsent(attribute, Instance::new);
    }

    private static final class Instance implements AttributeInstance {
        private final Attribute attribute;
        private double base;
        private final Map<NamespacedKey, AttributeModifier> modifiers = new LinkedHashMap<>();

        Instance(Attribute attribute) {
            this.attribute = attribute;
            this.base = Attributes.defaultValue(attribute);
        }

        @Override public Attribute getAttribute() { return attribute; }
        @Override public void setBaseValue(double value) { base = value; }
        @Override public Collection<AttributeModifier> getModifiers() { return Collections.unmodifiableList(new ArrayList<>(modifiers.values())); }

        @Override public void addModifier(AttributeModifier modifier) {
            Objects.requireNonNull(modifier, "modifier");
            if (modifiers.containsKey(modifier.getKey()))
                throw new IllegalArgumentException("Modifier is already applied on this attribute!");
            modifiers.put(modifier.getKey(), modifier);
        }

        @Override public void removeModifier(AttributeModifier modifier) {
            Objects.requireNonNull(modifier, "modifier");
            modifiers.remove(modifier.getKey());
        }

        @Override public double getValue() {
            double value = base;
            for (AttributeModifier m : modifiers.values())
                if (m.getOperation() == AttributeModifier.Operation.ADD_NUMBER) value += m.getAmount();
            double scalar = 0;
            for (AttributeModifier m : modifiers.values())
                if (m.getOperation() == AttributeModifier.Operation.ADD_SCALAR) scalar += m.getAmount();
            value *= 1 + scalar;
            for (AttributeModifier m : modifiers.values())
                if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_SCALAR_1) value *= 1 + m.getAmount();
            return Attributes.clamp(attribute, value);
        }

        @Override public String toString() { return "AttributeInstance{" + attribute + ", base=" + base + ", modifiers=" + modifiers.values() + "}"; }
    }
}
