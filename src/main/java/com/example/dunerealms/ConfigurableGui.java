/*
 * Builds chest menus from gui.yml for a player and turns clicks in them into actions. open reads
 * one menu section, fills an optional faction background, then places the configured items and
 * generated items for jobs, factions or planets. It records the player's menu name, rendered title
 * and slot-to-action map. click and drag use those records to recognise the view and stop item
 * movement. click schedules execute for the mapped action, which can open another menu, close the
 * inventory or pass a command to the plugin.
 */
package com.example.dunerealms;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Configuration-backed GUI renderer. Menu definitions live in gui.yml. */
final class ConfigurableGui {
  /**
   * The four maps are keyed by player UUID. `selected` holds each player's chosen faction name,
   * which picks the menu background.
   */
  private final DuneCore plugin; private final ServerJobs serverJobs; private final Economy economy; private final Map<UUID,?> jobs;
  /**
   * planets and factions are the value lists for the "planets" and "factions" dynamic sections.
   */
  private final String[] planets, factions; private final Map<UUID,String> selected;
  /**
   * opened, titles and actions are written together at the end of open and read by click and drag;
   * each open replaces a player's entries, and nothing in this class removes them.
   */
  private YamlConfiguration config; private final Map<UUID,String> opened = new HashMap<>(), titles = new HashMap<>(); private final Map<UUID,Map<Integer,String>> actions = new HashMap<>();
  /**
   * gui.yml is copied from the plugin resources only when it is absent, so an edited file is not
   * overwritten on startup.
   */
  ConfigurableGui(DuneCore plugin,ServerJobs serverJobs,Economy economy,Map<UUID,?> jobs,String[] planets,String[] factions,Map<UUID,String> selected){this.plugin=plugin;this.serverJobs=serverJobs;this.economy=economy;this.jobs=jobs;this.planets=planets;this.factions=factions;this.selected=selected;if(!new File(plugin.getDataFolder(),"gui.yml").exists())plugin.saveResource("gui.yml",false);reload();}
  /**
   * Replaces the whole configuration; menus already open keep the slot actions they were built
   * with until reopened.
   */
  void reload(){config=YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(),"gui.yml"));}
  private String color(String text){return ChatColor.translateAlternateColorCodes('&',text);} 
  /**
   * Placeholders are substituted before colour translation, so &-codes inside substituted values
   * are translated too.
   */
  private String replace(String text,Player p){
    // The balance is cast to int, which truncates: 12.9 becomes "12".
    return color(text.replace("%player%", p.getName()).replace("%balance%", String.valueOf((int)economy.getBalance(p)))
        .replace("%travel_cost%", String.valueOf(plugin.travelPrice())).replace("%active_job%", serverJobs.activeDescription(p)));}
  private ItemStack item(Player p,String materialName,String name,List<String> lore){
    // Unknown names, air (an item with no meta) and materials that cannot exist as items (block-only
    // ones) fall back to PAPER.
    Material material=Material.matchMaterial(materialName.toUpperCase(Locale.ROOT)); if(material==null||material.isAir()||!material.isItem())material=Material.PAPER;
    // Because air is excluded above, getItemMeta has a meta to edit here.
    ItemStack stack=new ItemStack(material); ItemMeta meta=stack.getItemMeta(); meta.setDisplayName(replace(name,p)); meta.setLore(lore.stream().map(s->replace(s,p)).toList()); stack.setItemMeta(meta); return stack; }
  /**
   * Menus are looked up under "menus.<name>"; an unknown name only tells the player and opens
   * nothing.
   */
  void open(Player p,String menu){ ConfigurationSection sec=config.getConfigurationSection("menus."+menu); if(sec==null){p.sendMessage(ChatColor.RED+"Unknown GUI page: "+menu);return;}
    // Size must be a multiple of 9 from 9 to 54: 27 passes, but 30 or 63 only logs a warning and
    // opens nothing.
    int size=sec.getInt("size",54); if(size<9||size>54||size%9!=0){plugin.getLogger().warning("Invalid GUI size for "+menu);return;} String title=replace(sec.getString("title","Dune | "+menu),p); Inventory inv=Bukkit.createInventory(null,size,title);
    // The player's faction, lowercased, picks the background key; no selection uses "default", and
    // a faction missing from backgrounds falls back to "default", then to a gray pane. Backgrounds
    // are on unless the menu sets faction-background to false.
    ConfigurationSection backgrounds=config.getConfigurationSection("backgrounds"); if(backgrounds!=null&&config.getBoolean("menus."+menu+".faction-background",true)){String key=selected.getOrDefault(p.getUniqueId(),"").toLowerCase(Locale.ROOT); String material=backgrounds.getString(key.isEmpty()?"default":key,backgrounds.getString("default","GRAY_STAINED_GLASS_PANE"));for(int i=0;i<size;i++)inv.setItem(i,item(p,material," ",List.of()));}
    Map<Integer,String> slots=new HashMap<>(); ConfigurationSection items=sec.getConfigurationSection("items");
    // Entries without a slot, or with one outside the inventory, are skipped; a later entry with
    // the same slot overwrites both icon and action.
    if(items!=null)for(String key:items.getKeys(false)){String path=key+"."; int slot=items.getInt(path+"slot",-1); if(slot<0||slot>=size)continue; inv.setItem(slot,item(p,items.getString(path+"icon","PAPER"),items.getString(path+"name",key),items.getStringList(path+"lore"))); slots.put(slot,items.getString(path+"action","none"));}
    // An unknown or empty type leaves the value list empty, so nothing dynamic is placed.
    ConfigurationSection dynamic=sec.getConfigurationSection("dynamic"); if(dynamic!=null){String mode=dynamic.getString("type",""); List<String> values=new ArrayList<>(); if(mode.equals("server_jobs"))values.addAll(serverJobs.offerIds()); if(mode.equals("factions"))values.addAll(Arrays.asList(factions)); if(mode.equals("planets"))values.addAll(Arrays.asList(planets));
      // Value i goes to start + i*step: start 10 and step 2 give slots 10, 12, 14. A slot already
      // used by a configured item skips that value rather than shifting it. %index% is the value's
      // position in the source list. Faction icons use that faction's background material when one
      // is configured.
      int start=dynamic.getInt("start-slot",10),step=Math.max(1,dynamic.getInt("step",1)),max=Math.min(54,dynamic.getInt("max-items",27)); for(int i=0;i<values.size()&&i<max;i++){int slot=start+i*step; if(slot<0||slot>=size||slots.containsKey(slot))continue; String value=values.get(i); String text=mode.equals("server_jobs")?serverJobs.describe(value):value; String name=dynamic.getString("name","&e%id%").replace("%id%",value); List<String> lore=dynamic.getStringList("lore").stream().map(s->s.replace("%description%",text).replace("%id%",value)).toList(); String material=dynamic.getString("icon","PAPER"); if(mode.equals("factions")){String key=value.toLowerCase(Locale.ROOT); material=config.getString("backgrounds."+key,material);} inv.setItem(slot,item(p,material,name,lore)); slots.put(slot,dynamic.getString("action","none").replace("%id%",value).replace("%index%",String.valueOf(i)));}}
    // The rendered title is stored, not the template, because click and drag compare it against
    // the open view's title.
    opened.put(p.getUniqueId(),menu); titles.put(p.getUniqueId(),title); actions.put(p.getUniqueId(),slots); p.openInventory(inv);}
  /**
   * The inventory has no holder, so the title rendered at open is the only way to recognise the
   * menu. Once it matches, every click is cancelled, but only clicks in the top inventory map to actions. Raw
   * slot numbers start with the top inventory, so they match the stored slot indexes. The action
   * runs on the next tick, outside the event.
   */
  void click(InventoryClickEvent e){if(!(e.getWhoClicked() instanceof Player p))return; String menu=opened.get(p.getUniqueId()); if(menu==null)return; String expected=titles.get(p.getUniqueId()); if(!e.getView().getTitle().equals(expected))return; e.setCancelled(true); if(e.getClickedInventory()!=e.getView().getTopInventory())return; String action=actions.getOrDefault(p.getUniqueId(),Map.of()).get(e.getRawSlot()); if(action==null||action.equals("none"))return; Bukkit.getScheduler().runTask(plugin,()->execute(p,action));}
  /**
   * Raw slots below the top inventory's size belong to the menu, so a drag touching any of them is
   * cancelled; drags only within the player's own inventory go through.
   */
  void drag(InventoryDragEvent e){if(!(e.getWhoClicked()instanceof Player p))return;String menu=opened.get(p.getUniqueId());if(menu==null)return;String title=titles.get(p.getUniqueId());if(!e.getView().getTitle().equals(title))return;if(e.getRawSlots().stream().anyMatch(slot->slot<e.getView().getTopInventory().getSize()))e.setCancelled(true);}
  /**
   * The guireload, guildnpc and givespice commands need dune.admin. The inventory is closed before
   * the command runs, so the command starts with no menu open.
   */
  private void execute(Player p,String action){if(action.startsWith("open:")){open(p,action.substring(5).trim());return;}if(action.equals("close")){p.closeInventory();return;}if(action.startsWith("dune:")){String command=action.substring(5).trim();if((command.startsWith("guireload")||command.startsWith("guildnpc")||command.startsWith("givespice"))&&!p.hasPermission("dune.admin")){p.sendMessage(ChatColor.RED+"Admin only.");return;}p.closeInventory();plugin.runGuiCommand(p,command);return;}p.sendMessage(ChatColor.RED+"Unsupported GUI action: "+action);} 
}
