// Stand-in for Paper 1.21.4's API: LeatherArmorMeta, only the members DuneCore and its stand-in server call.
package org.bukkit.inventory.meta;

import org.bukkit.Color;

public interface LeatherArmorMeta extends ItemMeta {
    Color getColor();
    void setColor(Color color);
    LeatherArmorMeta clone();
}
