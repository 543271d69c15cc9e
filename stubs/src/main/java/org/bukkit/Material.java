// Stand-in for Paper 1.21.4's API: Material, only the members DuneCore and its stand-in server call.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, CAVE_AIR, STONE, BEDROCK, DIRT, GRASS_BLOCK, SAND, RED_SAND, SUSPICIOUS_SAND, SANDSTONE, WATER, LAVA,
    ICE, SNOW, SNOW_BLOCK, CAULDRON, WATER_CAULDRON, TNT, LADDER, ORANGE_BANNER, WHITE_BANNER, BARRIER,
    COMPARATOR, CHEST, SUNFLOWER, BLACK_STAINED_GLASS_PANE, GRAY_STAINED_GLASS_PANE,
    ORANGE_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE, PURPLE_STAINED_GLASS_PANE, BLUE_STAINED_GLASS_PANE,
    GREEN_STAINED_GLASS_PANE, NETHER_STAR, COMPASS, MAP, CLOCK, EMERALD, GOLD_INGOT, BOOK, WRITABLE_BOOK,
    ENDER_EYE, ORANGE_DYE, PAPER, BUCKET, WATER_BUCKET, ELYTRA, ENDER_PEARL, WIND_CHARGE, IRON_SWORD,
    NETHERITE_SHOVEL, NETHERITE_CHESTPLATE, LEATHER_HELMET, LEATHER_CHESTPLATE, LEATHER_LEGGINGS,
    LEATHER_BOOTS, SNIFFER_SPAWN_EGG, VILLAGER_SPAWN_EGG, WANDERING_TRADER_SPAWN_EGG, BLAZE_ROD;

    public static Material matchMaterial(String name) {
        // A null name gives null in this stub, unlike Bukkit, which throws
        // IllegalArgumentException.
        if (name == null) return null;
        String n = name.trim().toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replaceAll("\\s+", "_");
        for (Material m : values()) if (m.name().equals(n)) return m;
        return null;
    }
    public boolean isItem() { return this != CAVE_AIR && this != WATER && this != LAVA && this != WATER_CAULDRON; }
    public boolean isAir() { return this == AIR || this == CAVE_AIR; }
    public int getMaxStackSize() {
        return switch (this) {
            case WRITABLE_BOOK, WATER_BUCKET, ELYTRA, IRON_SWORD, NETHERITE_SHOVEL, NETHERITE_CHESTPLATE, LEATHER_HELMET, LEATHER_CHESTPLATE, LEATHER_LEGGINGS, LEATHER_BOOTS -> 1;
            case ORANGE_BANNER, WHITE_BANNER, BUCKET, ENDER_PEARL -> 16;
            default -> 64;
        };
    }
}
