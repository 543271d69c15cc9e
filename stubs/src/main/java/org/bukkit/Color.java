// Stand-in for Paper 1.21.4's API: Color, only the members DuneCore and its stand-in server call.
package org.bukkit;

import java.io.Serializable;

/**
 * Holds only red, green and blue, each checked to 0–255; Paper's Color also carries alpha and has
 * channel getters and named constants.
 */
public final class Color implements Serializable {
    private static final long serialVersionUID = 1L;
    private final int red, green, blue;

    private Color(int red, int green, int blue) {
        check(red, "Red"); check(green, "Green"); check(blue, "Blue");
        this.red = red; this.green = green; this.blue = blue;
    }

    private static void check(int v, String name) {
        if (v < 0 || v > 255) throw new IllegalArgumentException(name + " is not between 0-255: " + v);
    }

    public static Color fromRGB(int red, int green, int blue) { return new Color(red, green, blue); }

    public static Color fromRGB(int rgb) {
        if ((rgb >> 24) != 0) throw new IllegalArgumentException("Extraneous data in: " + rgb);
        return new Color(rgb >> 16 & 0xFF, rgb >> 8 & 0xFF, rgb & 0xFF);
    }

    public int asRGB() { return red << 16 | green << 8 | blue; }
    @Override public boolean equals(Object o) { return o instanceof Color c && c.asRGB() == asRGB(); }
    @Override public int hashCode() { return asRGB() ^ Color.class.hashCode(); }
    @Override public String toString() { return "Color:[rgb0x" + String.format("%06X", asRGB()) + "]"; }
}
