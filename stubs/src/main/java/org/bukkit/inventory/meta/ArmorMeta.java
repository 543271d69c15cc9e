// Stand-in for Paper 1.21.4's API: ArmorMeta, only the members DuneCore and its stand-in server call.
package org.bukkit.inventory.meta;

import org.bukkit.inventory.meta.trim.ArmorTrim;

public interface ArmorMeta extends ItemMeta {
    void setTrim(ArmorTrim trim);
    ArmorTrim getTrim();
}
