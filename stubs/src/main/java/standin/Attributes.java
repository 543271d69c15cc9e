// Stand-in server's own attribute defaults and value ranges (not part of Paper's API).
package standin;

import org.bukkit.attribute.Attribute;

public final class Attributes {
    private Attributes() {}

    public static double defaultValue(Attribute attribute) {
        return switch (attribute.getKey().getKey()) {
            case "max_health" -> 20.0;
            case "attack_damage" -> 2.0;
            case "movement_speed" -> 0.1;
            case "scale" -> 1.0;
            default -> 0.0;
        };
    }

    public static double minValue(Attribute attribute) {
        return switch (attribute.getKey().getKey()) {
            case "max_health" -> 1.0;
            case "scale" -> 0.0625;
            default -> 0.0;
        };
    }

    public static double maxValue(Attribute attribute) {
        return switch (attribute.getKey().getKey()) {
            case "max_health", "movement_speed" -> 1024.0;
            case "armor" -> 30.0;
            case "armor_toughness" -> 20.0;
            case "attack_damage" -> 2048.0;
            case "knockback_resistance" -> 1.0;
            case "scale" -> 16.0;
            default -> Double.MAX_VALUE;
        };
    }

    public static double clamp(Attribute attribute, double value) {
        return Math.max(minValue(attribute), Math.min(maxValue(attribute), value));
    }
}
