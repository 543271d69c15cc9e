// Stand-in for Paper 1.21.4's API: PersistentDataHolder, only the members DuneCore and its stand-in server call.
package org.bukkit.persistence;

public interface PersistentDataHolder {
    PersistentDataContainer getPersistentDataContainer();
}
