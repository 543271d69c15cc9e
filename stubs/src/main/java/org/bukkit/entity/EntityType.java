// Stand-in for Paper 1.21.4's API: only the members DuneCore and its stand-in server call.
package org.bukkit.entity;

public enum EntityType { PLAYER, HUSK, ZOMBIE, SNIFFER, TNT, WIND_CHARGE, ENDER_PEARL, ITEM, LIGHTNING_BOLT }
