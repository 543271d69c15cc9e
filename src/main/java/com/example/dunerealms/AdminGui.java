/*
 * Gives every operator a tagged blaze-rod scepter that opens a four-row admin menu; the menu's
 * buttons run plugin commands. A repeating task re-issues the scepter to operators and closes the
 * menu for anyone who is no longer an operator. A right-click with the scepter calls open, which
 * builds the inventory under a Menu holder. The click, drag and timer code recognise the menu by
 * that holder. Clicks on a command slot close the menu and hand the mapped command string to the
 * plugin on the next tick.
 */
package com.example.dunerealms;

import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

final class AdminGui implements Listener {
    private final DuneCore plugin;
    private final NamespacedKey rodKey;

    /**
     * Marker holder: every check compares the top inventory's holder with this type, so menus are
     * recognised by identity rather than by title; open sets the inventory field right after
     * creation.
     */
    private static final class Menu implements InventoryHolder {
        private Inventory inventory;

        @Override
        public Inventory getInventory() {
            return inventory;
        }
    }

    /**
     * Maps a top-inventory slot to the command string passed to the plugin; these keys must match
     * the slots where open places its buttons, and slot 31 is deliberately absent.
     */
    private static final Map<Integer, String> COMMANDS = Map.of(
            10, "summon sandworm",
            12, "guildnpc",
            14, "givespice",
            16, "guireload",
            20, "kit",
            22, "npcadmin",
            24, "politics status"
    );

    AdminGui(DuneCore plugin) {
        this.plugin = plugin;
        this.rodKey = new NamespacedKey(plugin, "admin_rod");
        Bukkit.getPluginManager().registerEvents(this, plugin);

        // Operators keep their scepter; anyone else loses access to an open admin menu.
        Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            // The timer starts 1 tick after construction and repeats every 100 ticks, which is
            // five seconds at the normal 20 ticks per second, so a removed scepter reappears
            // within that time.
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (player.isOp()) {
                    giveRod(player);
                } else if (player.getOpenInventory().getTopInventory().getHolder() instanceof Menu) {
                    player.closeInventory();
                }
            }
        }, 1L, 100L);
    }

    /**
     * A blaze rod counts as the scepter only when its data container holds rodKey as a byte; the
     * stored value and the display name are never checked.
     */
    boolean isRod(ItemStack item) {
        return item != null
                && item.getType() == Material.BLAZE_ROD
                && item.hasItemMeta()
                && item.getItemMeta().getPersistentDataContainer()
                .has(rodKey, PersistentDataType.BYTE);
    }

    void giveRod(Player player) {
        if (!player.isOp()) {
            return;
        }

        // getContents covers armor and off-hand slots too, so a scepter held in the off hand still
        // prevents a duplicate.
        for (ItemStack item : player.getInventory().getContents()) {
            if (isRod(item)) {
                return;
            }
        }

        // firstEmpty is -1 on a full inventory; returning here avoids addItem dropping or losing
        // the rod, and the timer tries again later.
        if (player.getInventory().firstEmpty() < 0) {
            return;
        }

        ItemStack rod = icon(Material.BLAZE_ROD,
                "Imperial Admin Scepter",
                "Right-click to open the admin controls.",
                "Operators only.");

        ItemMeta meta = rod.getItemMeta();
        // This tag is the sole identity that isRod tests.
        meta.getPersistentDataContainer().set(rodKey, PersistentDataType.BYTE, (byte) 1);
        meta.setEnchantmentGlintOverride(true);
        meta.setCustomModelData(1006);
        rod.setItemMeta(meta);

        player.getInventory().addItem(rod);
    }

    void open(Player player) {
        if (!player.isOp()) {
            player.sendMessage(ChatColor.RED + "Operators only.");
            return;
        }

        Menu holder = new Menu();

        // 36 slots form four rows of nine; slot indices 0 to 35 are the raw slots the click
        // handler sees for the top inventory.
        holder.inventory = Bukkit.createInventory(holder, 36,
                ChatColor.GOLD + "Dune | Imperial Administration");

        // Fill every slot with a blank pane first so the buttons below overwrite only their own
        // slots and the rest stay inert.
        for (int slot = 0; slot < 36; slot++) {
            holder.inventory.setItem(slot, icon(Material.BLACK_STAINED_GLASS_PANE, " "));
        }

        holder.inventory.setItem(10, icon(Material.SNIFFER_SPAWN_EGG,
                "Summon Shai-Hulud",
                "Spawn a sandworm at your position on Arrakis."));

        holder.inventory.setItem(12, icon(Material.VILLAGER_SPAWN_EGG,
                "Place Guild Navigator",
                "Spawn a Guild NPC at your position."));

        holder.inventory.setItem(14, icon(Material.ORANGE_DYE,
                "Give Test Spice",
                "Receive one tagged spice item."));

        holder.inventory.setItem(16, icon(Material.COMPARATOR,
                "Reload Menus",
                "Reload gui.yml from disk."));

        holder.inventory.setItem(20, icon(Material.NETHERITE_CHESTPLATE,
                "Receive Faction Kit",
                "Receive your selected faction's kit."));

        holder.inventory.setItem(22, icon(Material.WANDERING_TRADER_SPAWN_EGG,
                "DuneNPC Management",
                "Open NPC spawning and mission status controls."));

        holder.inventory.setItem(24, icon(Material.WRITABLE_BOOK,
                "Imperial Status",
                "View politics, appointments and Trust status."));

        // Close button; click treats slot 31 as a valid target with no command, so it only closes
        // the menu.
        holder.inventory.setItem(31, icon(Material.BARRIER, "Close"));

        player.openInventory(holder.inventory);
    }

    /**
     * Display name is gold and each lore line is gray; an empty lore array gives an empty lore
     * list.
     */
    private ItemStack icon(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();

        meta.setDisplayName(ChatColor.GOLD + name);
        meta.setLore(List.of(lore).stream()
                .map(line -> ChatColor.GRAY + line)
                .toList());

        item.setItemMeta(meta);
        return item;
    }

    @EventHandler
    public void interact(PlayerInteractEvent event) {
        if (!isRod(event.getItem())) {
            return;
        }

        // Cancel before the hand and action checks so no use of the rod ever takes effect,
        // including left clicks and off-hand events.
        event.setCancelled(true);

        // The interact event can fire once per hand; accepting only the main hand keeps one
        // right-click from opening the menu twice.
        if (event.getHand() != EquipmentSlot.HAND) {
            return;
        }

        if (event.getAction() == Action.RIGHT_CLICK_AIR
                || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            open(event.getPlayer());
        }
    }

    @EventHandler
    public void click(InventoryClickEvent event) {
        if (!(event.getView().getTopInventory().getHolder() instanceof Menu)) {
            return;
        }

        // Every click is cancelled while the menu is on top, including clicks in the player's own
        // inventory, so shift-clicks cannot move items into the menu.
        event.setCancelled(true);

        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }

        if (!player.isOp()) {
            player.closeInventory();
            return;
        }

        // Clicks in the bottom inventory stay cancelled but do nothing; for top-inventory clicks
        // the raw slot equals the menu slot index.
        if (event.getClickedInventory() != event.getView().getTopInventory()) {
            return;
        }

        String command = COMMANDS.get(event.getRawSlot());

        // Slot 31 is the close button and has no command.
        if (command == null && event.getRawSlot() != 31) {
            return;
        }

        // Bukkit advises against closing an inventory inside its click event, so the close and the
        // command run on the next tick, and operator status is checked again at that point.
        Bukkit.getScheduler().runTask(plugin, () -> {
            if (!player.isOnline()) {
                return;
            }

            player.closeInventory();

            if (player.isOp() && command != null) {
                plugin.runGuiCommand(player, command);
            }
        });
    }

    @EventHandler
    public void drag(InventoryDragEvent event) {
        // Drags are cancelled as a whole because a drag can spread items across several menu slots
        // at once.
        if (event.getView().getTopInventory().getHolder() instanceof Menu) {
            event.setCancelled(true);
        }
    }
}
