// Stand-in for Paper 1.21.4's API: Material, only the members DuneCore and its stand-in server call.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR(Material.BLOCK | Material.ITEM | Material.AIRY, 64), CAVE_AIR(Material.BLOCK | Material.AIRY, 64),
    STONE(Material.SOLID_BLOCK, 64), BEDROCK(Material.SOLID_BLOCK, 64), DIRT(Material.SOLID_BLOCK, 64),
    GRASS_BLOCK(Material.SOLID_BLOCK, 64), SAND(Material.SOLID_BLOCK, 64), RED_SAND(Material.SOLID_BLOCK, 64),
    SUSPICIOUS_SAND(Material.SOLID_BLOCK, 64), SANDSTONE(Material.SOLID_BLOCK, 64),
    WATER(Material.BLOCK, 64), LAVA(Material.BLOCK, 64), ICE(Material.SOLID_BLOCK, 64),
    SNOW(Material.BLOCK | Material.ITEM, 64), SNOW_BLOCK(Material.SOLID_BLOCK, 64),
    CAULDRON(Material.SOLID_BLOCK, 64), WATER_CAULDRON(Material.BLOCK | Material.SOLID, 64),
    TNT(Material.SOLID_BLOCK, 64), LADDER(Material.BLOCK | Material.ITEM, 64),
    ORANGE_BANNER(Material.BLOCK | Material.ITEM, 16), WHITE_BANNER(Material.BLOCK | Material.ITEM, 16),
    BARRIER(Material.SOLID_BLOCK, 64), COMPARATOR(Material.BLOCK | Material.ITEM, 64), CHEST(Material.SOLID_BLOCK, 64),
    SUNFLOWER(Material.BLOCK | Material.ITEM, 64),
    BLACK_STAINED_GLASS_PANE(Material.SOLID_BLOCK, 64), GRAY_STAINED_GLASS_PANE(Material.SOLID_BLOCK, 64),
    ORANGE_STAINED_GLASS_PANE(Material.SOLID_BLOCK, 64), RED_STAINED_GLASS_PANE(Material.SOLID_BLOCK, 64),
    PURPLE_STAINED_GLASS_PANE(Material.SOLID_BLOCK, 64), BLUE_STAINED_GLASS_PANE(Material.SOLID_BLOCK, 64),
    GREEN_STAINED_GLASS_PANE(Material.SOLID_BLOCK, 64),
    NETHER_STAR(Material.ITEM, 64), COMPASS(Material.ITEM, 64), MAP(Material.ITEM, 64), CLOCK(Material.ITEM, 64),
    EMERALD(Material.ITEM, 64), GOLD_INGOT(Material.ITEM, 64), BOOK(Material.ITEM, 64), WRITABLE_BOOK(Material.ITEM, 1),
    ENDER_EYE(Material.ITEM, 64), ORANGE_DYE(Material.ITEM, 64), PAPER(Material.ITEM, 64), BUCKET(Material.ITEM, 16),
    WATER_BUCKET(Material.ITEM, 1), ELYTRA(Material.ITEM, 1), ENDER_PEARL(Material.ITEM, 16), WIND_CHARGE(Material.ITEM, 64),
    IRON_SWORD(Material.ITEM, 1), NETHERITE_SHOVEL(Material.ITEM, 1), NETHERITE_CHESTPLATE(Material.ITEM, 1),
    LEATHER_HELMET(Material.ITEM, 1), LEATHER_CHESTPLATE(Material.ITEM, 1), LEATHER_LEGGINGS(Material.ITEM, 1),
    LEATHER_BOOTS(Material.ITEM, 1), SNIFFER_SPAWN_EGG(Material.ITEM, 64), VILLAGER_SPAWN_EGG(Material.ITEM, 64),
    WANDERING_TRADER_SPAWN_EGG(Material.ITEM, 64), BLAZE_ROD(Material.ITEM, 64);

    private static final int BLOCK = 1, ITEM = 2, SOLID = 4, AIRY = 8, SOLID_BLOCK = BLOCK | ITEM | SOLID;
    private final int flags;
    private final int maxStack;

    Material(int flags, int maxStack) { this.flags = flags; this.maxStack = maxStack; }

    public static Material matchMaterial(String name) {
        if (name == null) return null;
        String n = name.trim().toUpperCase(Locale.ROOT);
        if (n.startsWith("MINECRAFT:")) n = n.substring("MINECRAFT:".length());
        n = n.replaceAll("\\s+", "_");
        for (Material m : values()) if (m.name().equals(n)) return m;
        return null;
    }

    public boolean isItem() { return (flags & ITEM) != 0; }
    public boolean isAir() { return (flags & AIRY) != 0; }
    public int getMaxStackSize() { return maxStack; }
}
