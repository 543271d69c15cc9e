// Stand-in for Paper 1.21.4's API: ArmorTrim, only the members DuneCore and its stand-in server call.
package org.bukkit.inventory.meta.trim;

import java.io.Serializable;
import java.util.Objects;

public class ArmorTrim implements Serializable {
    private static final long serialVersionUID = 1L;
    private final TrimMaterial material;
    private final TrimPattern pattern;

    /**
     * A null argument throws NullPointerException here, while Bukkit's constructor throws
     * IllegalArgumentException for a null material or pattern.
     */
    public ArmorTrim(TrimMaterial material, TrimPattern pattern) {
        this.material = Objects.requireNonNull(material, "material");
        this.pattern = Objects.requireNonNull(pattern, "pattern");
    }

    public TrimPattern getPattern() { return pattern; }
    @Override public boolean equals(Object o) {
        return o instanceof ArmorTrim t && t.material.equals(material) && t.pattern.equals(pattern);
    }
    @Override public int hashCode() { return Objects.hash(material.getKey(), pattern.getKey()); }
    @Override public String toString() { return "ArmorTrim{" + material.getKey() + ", " + pattern.getKey() + "}"; }
}
