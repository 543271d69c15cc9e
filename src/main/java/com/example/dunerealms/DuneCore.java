/*
 * Runs the core faction gameplay for a set of planet worlds. It handles faction choice and kits,
 * stillsuit armor bonuses, Arrakis sun exposure, spice mining and player-sponsored harvesting
 * contracts, sandworms and spice raiders, smuggling bounties and the /dune command with its tab
 * completion. onEnable loads players.yml, requires a registered Economy, optionally opens the
 * shared database, builds the helper objects, and then starts the repeating tasks that drive sun
 * damage, set effects and mob spawning. The maps selected, jobs and activeWorkers are shared
 * state: the GUI, Politics and the event handlers read them, and savePlayers writes them back.
 */
package com.example.dunerealms;

import com.destroystokyo.paper.event.entity.EntityAddToWorldEvent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.SQLException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Sniffer;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.entity.EntityTeleportEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ArmorMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.trim.ArmorTrim;
import org.bukkit.inventory.meta.trim.TrimMaterial;
import org.bukkit.inventory.meta.trim.TrimPattern;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scheduler.BukkitTask;

/**
 * The class is at once the plugin, the listener for every handler below, and the executor and tab
 * completer for /dune, so all state lives in its instance fields.
 */
public final class DuneCore extends JavaPlugin implements Listener, CommandExecutor, TabCompleter {
    /**
     * Parallel to factions: the faction at index i travels and respawns on the planet at index i,
     * so Fremen maps to arrakis and Ordos to sigma_draconis_iv, and the two arrays must keep the
     * same order and length.
     */
    private final String[] planets={"arrakis","giedi_prime","kaitain","caladan","sigma_draconis_iv"};
    /**
     * Canonical faction spellings. choose stores these exact strings, and onSpice, onCombat,
     * onMove and onRespawn compare against them case-sensitively.
     */
    private final String[] factions={"Fremen","Harkonnen","Corrino","Atreides","Ordos"};
    /**
     * selected maps player id to faction name, with an empty string meaning none chosen. jobs maps
     * each sponsor id to that sponsor's single open contract. activeWorkers maps a worker id to
     * the sponsor id whose job they hold. websiteExchangeSnapshot turns every job into a
     * "contract" offer, where the quantity is quota minus harvested floored at 0 and the status is
     * "claimed" when some worker points at the owner. It adds one standing sale priced from the
     * DuneEss spice-price setting, or 15.0 when that plugin is absent.
     */
    private final Map<UUID,String> selected=new HashMap<>(); private Economy economy; private NamespacedKey itemKey; private NamespacedKey wormKey; private NamespacedKey armorFactionKey; private NamespacedKey raiderKey; private File dataFile; private final Map<UUID,Job> jobs=new HashMap<>(); private final Map<UUID,UUID> activeWorkers=new HashMap<>(); private final Map<UUID,ItemStack[]> ordosCloakedArmor=new HashMap<>(); private final Map<UUID,BukkitTask> ordosRevealTasks=new HashMap<>(); private YamlConfiguration data; private ServerJobs serverJobs; private record Job(UUID owner,int quota,int harvested) {} private final Map<UUID,Integer> sunExposureSeconds=new HashMap<>(); private ConfigurableGui gui; private AdminGui adminGui; private Politics politics; private SharedDatabase sharedDatabase; private ArrakisWater arrakisWater; private ArrakisAnnouncements announcements; private SandwormMobs sandwormMobs; private DiscordWebFeed discordWebFeed; public SharedDatabase sharedDatabase(){return sharedDatabase;} public Politics politics(){return politics;} public String factionOf(Player player){return selected.getOrDefault(player.getUniqueId(),"");} public void persistPlayers(){savePlayers();} void websiteNews(String message){if(discordWebFeed!=null)discordWebFeed.news(message);} Map<String,Object> websiteExchangeSnapshot(){List<Map<String,Object>> offers=new ArrayList<>();for(Job j:jobs.values()){String name=Bukkit.getOfflinePlayer(j.owner()).getName();Map<String,Object> o=new LinkedHashMap<>();o.put("id",j.owner().toString());o.put("type","contract");o.put("item","Melange Spice");o.put("owner",name==null?j.owner().toString():name);o.put("quantity",Math.max(0,j.quota()-j.harvested()));o.put("price",null);o.put("status",activeWorkers.containsValue(j.owner())?"claimed":"open");o.put("description","Player-sponsored harvesting contract. 15% worker / 85% sponsor. Accept in Minecraft.");offers.add(o);}Plugin ess=Bukkit.getPluginManager().getPlugin("DuneEss");double basePrice=ess instanceof JavaPlugin j?j.getConfig().getDouble("currency.spice-price",15.0):15.0;Map<String,Object> sale=new LinkedHashMap<>();sale.put("id","standing-spice-sale");sale.put("type","sell");sale.put("item","Melange Spice");sale.put("owner","Solaris economy");sale.put("quantity",null);sale.put("price",basePrice);sale.put("status","standing");sale.put("description","Sell tagged spice with /duneess sell. Base price before Imperial bonuses and Trust levy.");offers.add(sale);return Map.of("type","dune_exchange","updatedAt",Instant.now().toString(),"offers",offers);} public void announceArrakisEvent(String kind,Location location,String identity){if(announcements!=null)announcements.announce(kind,location,identity);}
    /**
     * The order of setup matters: data is loaded before the economy check, the economy must exist
     * before Politics and the GUI are built, and the repeating tasks start only after their
     * collaborators exist.
     */
    @Override public void onEnable(){
        // Runs before saveDefaultConfig, so a config.yml copied from the old folder is already
        // present and the default is not written over it.
        migrateLegacyData();
        // Each top-level key that parses as a UUID becomes a player's faction. Other keys such as
        // "jobs" throw IllegalArgumentException and are skipped.
        saveDefaultConfig(); itemKey=new NamespacedKey("dunerealms","item"); wormKey=new NamespacedKey("dunerealms","sandworm"); armorFactionKey=new NamespacedKey("dunerealms","armor_faction"); raiderKey=new NamespacedKey("dunerealms","spice_raider"); dataFile=new File(getDataFolder(),"players.yml"); data=YamlConfiguration.loadConfiguration(dataFile); for(String key:data.getKeys(false)){try{UUID id=UUID.fromString(key);selected.put(id,data.getString(key+".faction",""));}catch(IllegalArgumentException ignored){}}
        // Only unfinished jobs are restored. A saved job with quota 10 and harvested 10 is dropped
        // here, so it disappears on the next save.
        for(String id:data.getConfigurationSection("jobs")==null?Set.<String>of():data.getConfigurationSection("jobs").getKeys(false)){try{UUID owner=UUID.fromString(id);int quota=data.getInt("jobs."+id+".quota"),harvested=data.getInt("jobs."+id+".harvested");if(quota>harvested)jobs.put(owner,new Job(owner,quota,harvested));}catch(IllegalArgumentException ignored){}}
        // Without a registered Economy the plugin disables itself and returns, leaving every later
        // field null. onDisable therefore guards serverJobs against null.
        RegisteredServiceProvider<Economy> economyRegistration=Bukkit.getServicesManager().getRegistration(Economy.class); if(economyRegistration==null){getLogger().severe("Install Vault and DuneEss before DuneCore."); getServer().getPluginManager().disablePlugin(this); return;} economy=economyRegistration.getProvider();
        // When database.enabled is set, the database is mandatory: a failure to connect disables
        // the plugin instead of falling back to players.yml.
        if(getConfig().getBoolean("database.enabled",false)){
            try{sharedDatabase=new SharedDatabase(this);}catch(Exception ex){getLogger().severe("Shared database required but unavailable: "+ex.getMessage());getServer().getPluginManager().disablePlugin(this);return;}
        }
        // sharedDatabase may still be null here, and Politics receives it as is. Both 20-tick
        // timers run once per second, and the two spawn timers run every 200 ticks, which is ten
        // seconds. The Sietch populator is added only if the arrakis world is already loaded.
        // Worms already present in that world are announced once, because no add-to-world event
        // fires for them now.
        politics=new Politics(this,selected,economy,sharedDatabase); discordWebFeed=new DiscordWebFeed(this);discordWebFeed.start(); arrakisWater=new ArrakisWater(this,economy,politics);Bukkit.getPluginManager().registerEvents(arrakisWater,this); serverJobs=new ServerJobs(this,economy);serverJobs.load(); Bukkit.getScheduler().runTaskTimer(this,this::checkArrakisSun,20L,20L); Bukkit.getScheduler().runTaskTimer(this,this::applyFactionSetEffects,20L,20L); gui=new ConfigurableGui(this,serverJobs,economy,jobs,planets,factions,selected); PluginCommand duneCommand=Objects.requireNonNull(getCommand("dune")); duneCommand.setExecutor(this); duneCommand.setTabCompleter(this); Bukkit.getPluginManager().registerEvents(this,this); adminGui=new AdminGui(this); announcements=new ArrakisAnnouncements(this); sandwormMobs=new SandwormMobs(this,wormKey); World loadedArrakis=Bukkit.getWorld("arrakis"); if(loadedArrakis!=null)loadedArrakis.getPopulators().add(new ArrakisWater.SietchPopulator()); if(loadedArrakis!=null)for(Entity entity:loadedArrakis.getEntities())if(isWorm(entity))announceArrakisEvent("sandworm",entity.getLocation(),"worm:"+entity.getUniqueId()); Bukkit.getScheduler().runTaskTimer(this,this::spawnSandworms,200L,200L); Bukkit.getScheduler().runTaskTimer(this,this::spawnSpiceRaiders,200L,200L); getLogger().info("DuneCore enabled. Gameplay, faction travel, Arrakis threats, and spice raiders ready.");}
    /**
     * Cloaked Ordos armor is put back on its owners before the save, so pieces held only in
     * ordosCloakedArmor return to those players' inventories.
     */
    @Override public void onDisable(){for(UUID playerId:new ArrayList<>(ordosCloakedArmor.keySet()))restoreOrdosArmor(playerId); if(serverJobs!=null)serverJobs.save(); savePlayers();}
    /**
     * Called after each faction choice, job change and harvested block, as well as on disable. The
     * jobs section is cleared and rewritten from the map each time, so completed or cancelled jobs
     * vanish from the file.
     */
    private void savePlayers(){
        // With a shared database, only online players are saved there and no faction goes to the
        // file, which still keeps the jobs. One player's failure is logged and the loop goes on.
        if(sharedDatabase!=null){for(Player player:Bukkit.getOnlinePlayers())try{sharedDatabase.savePlayer(player,selected);}catch(Exception ex){getLogger().severe("Shared save failed for "+player.getName()+": "+ex.getMessage());}}
        else for(UUID id:selected.keySet())data.set(id+".faction",selected.getOrDefault(id,"")); data.set("jobs",null); for(Job job:jobs.values()){data.set("jobs."+job.owner()+".quota",job.quota());data.set("jobs."+job.owner()+".harvested",job.harvested());}try{data.save(dataFile);}catch(IOException ex){getLogger().warning("Cannot save players: "+ex.getMessage());}}
    /**
     * Items are identified by the string stored under itemKey, not by display name or material, so
     * renaming an item in an anvil does not change what it counts as.
     */
    private ItemStack custom(Material material,String name,String id){ItemStack item=new ItemStack(material);ItemMeta meta=item.getItemMeta();meta.setDisplayName(ChatColor.GOLD+name);meta.getPersistentDataContainer().set(itemKey,PersistentDataType.STRING,id);item.setItemMeta(meta);return item;}
    /**
     * is returns false for null or meta-less items, so empty armor slots and empty hands are safe
     * to test. giveMenuItem skips players who already carry a navigator, which makes repeated
     * joins harmless. The menu handler reacts only to the main hand and cancels the click, so the
     * nether star never interacts with the world.
     */
    private boolean is(ItemStack item,String id){return item!=null&&item.hasItemMeta()&&id.equals(item.getItemMeta().getPersistentDataContainer().get(itemKey,PersistentDataType.STRING));} private ItemStack menuItem(){ItemStack item=custom(Material.NETHER_STAR,"Dune Navigator","menu_opener");ItemMeta meta=item.getItemMeta();meta.setLore(List.of(ChatColor.YELLOW+"Left or right click to open DuneCore"));item.setItemMeta(meta);return item;} private void giveMenuItem(Player p){for(ItemStack item:p.getInventory().getContents())if(is(item,"menu_opener"))return;Map<Integer,ItemStack> leftover=p.getInventory().addItem(menuItem());if(!leftover.isEmpty())p.sendMessage(ChatColor.RED+"Your inventory is full. Use /dune menuitem later.");} @EventHandler public void onMenuItemUse(PlayerInteractEvent event){if(event.getHand()!=EquipmentSlot.HAND)return;Action action=event.getAction();if(action!=Action.RIGHT_CLICK_AIR&&action!=Action.RIGHT_CLICK_BLOCK&&action!=Action.LEFT_CLICK_AIR&&action!=Action.LEFT_CLICK_BLOCK)return;if(!is(event.getItem(),"menu_opener"))return;event.setCancelled(true);gui.open(event.getPlayer(),"main");}
    /**
     * Matching is case-insensitive. "spacing_guild" and "guild" have colors, though neither is in
     * factions, and any unknown name falls to the brown default.
     */
    private Color factionArmorColor(String faction){return switch(faction.toLowerCase(Locale.ROOT)){case "harkonnen"->Color.fromRGB(190,35,45);case "fremen"->Color.fromRGB(235,125,25);case "ordos"->Color.fromRGB(45,155,75);case "spacing_guild","guild"->Color.fromRGB(20,20,20);case "atreides"->Color.fromRGB(45,105,210);case "corrino"->Color.fromRGB(135,65,180);default->Color.fromRGB(95,83,67);};}
    /**
     * A player counts as exposed only if all of these hold: on arrakis, in survival or adventure,
     * alive, not wearing a full stillsuit, in clear weather, with world time below 12300, and with
     * nothing higher above the block position. Leaving any condition resets the counter and puts
     * out the fire.
     */
    private void checkArrakisSun(){if(!getConfig().getBoolean("arrakis-sun.enabled",true))return; int lethalSeconds=Math.max(1,getConfig().getInt("arrakis-sun.lethal-seconds",300)); int warningInterval=Math.max(1,getConfig().getInt("arrakis-sun.warning-interval-seconds",30)); for(Player player:Bukkit.getOnlinePlayers()){UUID id=player.getUniqueId(); boolean exposed=player.getWorld().getName().equalsIgnoreCase("arrakis")&&player.getGameMode()!=GameMode.CREATIVE&&player.getGameMode()!=GameMode.SPECTATOR&&!player.isDead()&&!wearingStillsuit(player)&&player.getWorld().isClearWeather()&&player.getWorld().getTime()<12300L&&player.getWorld().getHighestBlockYAt(player.getLocation())<=player.getLocation().getBlockY(); if(!exposed){if(sunExposureSeconds.remove(id)!=null)player.setFireTicks(0);continue;}
            // The counter grows by one per call, which is one second. With lethal 300 and interval
            // 30, warnings show at seconds 1 (299 left), 30, 60 and so on, and health is set to 0
            // at 300. Fire ticks are kept at least 40 so the burning visual stays continuous
            // between runs.
            int seconds=sunExposureSeconds.merge(id,1,Integer::sum); player.setFireTicks(Math.max(player.getFireTicks(),40)); if(seconds==1||seconds%warningInterval==0)player.sendMessage(ChatColor.RED+"Arrakis sun exposure: "+Math.max(0,lethalSeconds-seconds)+" seconds until fatal heatstroke! Find shade or wear a stillsuit."); if(seconds>=lethalSeconds){sunExposureSeconds.remove(id);player.setHealth(0.0);}}}
    /**
     * Fire-tick damage is cancelled for anyone with an exposure counter, so the sun's flames are
     * only visual and the sun kills only through the timer. This also covers fire from other
     * sources during exposure.
     */
    @EventHandler public void onSunDamage(EntityDamageEvent event){if(!(event.getEntity() instanceof Player player))return;if(event.getCause()!=EntityDamageEvent.DamageCause.FIRE_TICK)return;if(sunExposureSeconds.containsKey(player.getUniqueId()))event.setCancelled(true);}
    /**
     * Armor values per piece are helmet 3, chestplate 8, leggings 6, and 3 for anything else,
     * which includes BOOTS. Every piece also gets toughness 3 and knockback 0.1, added in its own
     * slot group. The piece name goes into each key, so the four pieces' modifiers never share a
     * key.
     */
    private void applyNetheriteStats(ItemMeta meta,String piece){double armor=switch(piece){case "HELMET"->3.0;case "CHESTPLATE"->8.0;case "LEGGINGS"->6.0;default->3.0;};EquipmentSlotGroup slot=switch(piece){case "HELMET"->EquipmentSlotGroup.HEAD;case "CHESTPLATE"->EquipmentSlotGroup.CHEST;case "LEGGINGS"->EquipmentSlotGroup.LEGS;default->EquipmentSlotGroup.FEET;};meta.addAttributeModifier(Attribute.ARMOR,new AttributeModifier(new NamespacedKey("dunerealms","stillsuit_armor_"+piece.toLowerCase(Locale.ROOT)),armor,AttributeModifier.Operation.ADD_NUMBER,slot));meta.addAttributeModifier(Attribute.ARMOR_TOUGHNESS,new AttributeModifier(new NamespacedKey("dunerealms","stillsuit_toughness_"+piece.toLowerCase(Locale.ROOT)),3.0,AttributeModifier.Operation.ADD_NUMBER,slot));meta.addAttributeModifier(Attribute.KNOCKBACK_RESISTANCE,new AttributeModifier(new NamespacedKey("dunerealms","stillsuit_knockback_"+piece.toLowerCase(Locale.ROOT)),0.1,AttributeModifier.Operation.ADD_NUMBER,slot));}
    /**
     * The balance is only checked here; the withdrawal happens last, after the items have been
     * swapped.
     */
    private void mergeElytra(Player p){int price=1000000; if(!economy.has(p,price)){p.sendMessage(ChatColor.RED+"You need 1,000,000 Solaris.");return;}
        // Only the first elytra in the storage slots is used. Armor and offhand slots are not
        // searched.
        ItemStack chest=p.getInventory().getChestplate(); if(chest==null||chest.getType()!=Material.LEATHER_CHESTPLATE||!is(chest,"stillsuit")){p.sendMessage(ChatColor.RED+"Wear your faction stillsuit chestplate first.");return;} int elytraSlot=-1; ItemStack[]contents=p.getInventory().getStorageContents(); for(int i=0;i<contents.length;i++)if(contents[i]!=null&&contents[i].getType()==Material.ELYTRA){elytraSlot=i;break;} if(elytraSlot<0){p.sendMessage(ChatColor.RED+"Carry an Elytra in your inventory.");return;}
        // The new item carries the "stillsuit" tag and the faction tag, so it still counts for
        // wearingStillsuit and fullSetFaction. A player with no faction gets it tagged as Fremen.
        ItemStack winged=new ItemStack(Material.ELYTRA); ItemMeta meta=winged.getItemMeta(); String faction=selected.getOrDefault(p.getUniqueId(),"Fremen"); meta.setDisplayName(ChatColor.GOLD+faction+" Winged Stillsuit"); meta.setLore(List.of(ChatColor.LIGHT_PURPLE+"Elytra flight + netherite-level chest protection",ChatColor.GRAY+"Upgraded for 1,000,000 Solaris")); meta.getPersistentDataContainer().set(itemKey,PersistentDataType.STRING,"stillsuit"); meta.getPersistentDataContainer().set(armorFactionKey,PersistentDataType.STRING,faction.toLowerCase(Locale.ROOT));
        // The worn leather chestplate is replaced by the winged item and not returned. The elytra
        // slot is cleared before payment.
        applyNetheriteStats(meta,"CHESTPLATE"); winged.setItemMeta(meta); p.getInventory().setItem(elytraSlot,null); p.getInventory().setChestplate(winged); economy.withdrawPlayer(p,price); p.sendMessage(ChatColor.GREEN+"Elytra merged with your stillsuit! Paid 1,000,000 Solaris.");}
    /**
     * Any meta that is not armor meta is left untouched. Unknown factions get the same trim as
     * Fremen.
     */
    private void applyFactionTrim(ItemMeta meta,String faction){if(!(meta instanceof ArmorMeta armorMeta))return;TrimPattern pattern;TrimMaterial material;switch(faction.toLowerCase(Locale.ROOT)){case"harkonnen"->{pattern=TrimPattern.RIB;material=TrimMaterial.DIAMOND;}case"ordos"->{pattern=TrimPattern.SENTRY;material=TrimMaterial.REDSTONE;}case"atreides"->{pattern=TrimPattern.COAST;material=TrimMaterial.COPPER;}case"corrino"->{pattern=TrimPattern.SPIRE;material=TrimMaterial.GOLD;}case"fremen"->{pattern=TrimPattern.DUNE;material=TrimMaterial.LAPIS;}case"spacing_guild","guild"->{pattern=TrimPattern.EYE;material=TrimMaterial.QUARTZ;}default->{pattern=TrimPattern.DUNE;material=TrimMaterial.LAPIS;}}armorMeta.setTrim(new ArmorTrim(material,pattern));}
    /**
     * Hands out the shovel, the optional Ordos charge and four dyed, trimmed stillsuit pieces,
     * each tagged with the player's faction.
     */
    private void kit(Player p){
        // Falls back to Fremen only if no entry exists. A stored empty string stays empty, and the
        // color and trim defaults then apply.
        String faction=selected.getOrDefault(p.getUniqueId(),"Fremen");
        Color armorColor=factionArmorColor(faction);
        // This tagged netherite shovel is the only tool onSpice accepts on spice blocks.
        ItemStack shovel=custom(Material.NETHERITE_SHOVEL,"Spice Harvest Shovel","shovel");shovel.addUnsafeEnchantment(Enchantment.EFFICIENCY,5);shovel.addUnsafeEnchantment(Enchantment.UNBREAKING,3);p.getInventory().addItem(shovel);
        // Ordos get a tagged wind charge that onOrdosChargeLaunch replaces after every throw.
        if(faction.equalsIgnoreCase("Ordos"))p.getInventory().addItem(custom(Material.WIND_CHARGE,"Ordos Implosion Charge","ordos_wind_charge"));
        for(Material m:new Material[]{Material.LEATHER_HELMET,Material.LEATHER_CHESTPLATE,Material.LEATHER_LEGGINGS,Material.LEATHER_BOOTS}){
            // For example, LEATHER_BOOTS becomes the piece name BOOTS, which hits the default
            // branches of applyNetheriteStats. The faction tag is stored lowercase to match
            // fullSetFaction.
            ItemStack a=custom(m,"Stillsuit "+m.name().toLowerCase(Locale.ROOT), "stillsuit");LeatherArmorMeta meta=(LeatherArmorMeta)a.getItemMeta();meta.setColor(armorColor);meta.setDisplayName(ChatColor.GOLD+faction+" Stillsuit "+m.name().replace("LEATHER_","").toLowerCase(Locale.ROOT));applyNetheriteStats(meta,m.name().replace("LEATHER_",""));applyFactionTrim(meta,faction);meta.getPersistentDataContainer().set(armorFactionKey,PersistentDataType.STRING,faction.toLowerCase(Locale.ROOT));
            // Only Fremen leggings get Swift Sneak. All four Fremen pieces get Unbreaking.
            if(faction.equalsIgnoreCase("Fremen")){meta.addEnchant(Enchantment.UNBREAKING,3,true);if(m==Material.LEATHER_LEGGINGS)meta.addEnchant(Enchantment.SWIFT_SNEAK,3,true);} 
            // Corrino pieces all get Protection III. Each piece is added separately, so a full
            // inventory can accept only some of them.
            if(faction.equalsIgnoreCase("Corrino"))meta.addEnchant(Enchantment.PROTECTION,3,true);a.setItemMeta(meta);p.getInventory().addItem(a);} }
    /**
     * Returns the player's lowercase faction only when all four slots hold stillsuit pieces tagged
     * with that same faction. An Atreides player wearing one Harkonnen-tagged boot gets "". Winged
     * stillsuits count, because they carry both tags.
     */
    private String fullSetFaction(Player player){String faction=selected.getOrDefault(player.getUniqueId(),"").toLowerCase(Locale.ROOT);if(faction.isEmpty())return"";ItemStack[]armor=player.getInventory().getArmorContents();if(armor.length!=4)return"";for(ItemStack piece:armor){if(!is(piece,"stillsuit"))return"";String tagged=piece.getItemMeta().getPersistentDataContainer().get(armorFactionKey,PersistentDataType.STRING);if(!faction.equals(tagged))return"";}return faction;}
    /**
     * Runs every 20 ticks. Harkonnen Strength II lasts 25 ticks, so it is refreshed before it
     * lapses. The Atreides bonus is one keyed +8 max-health modifier, which is four hearts. It is
     * added once and removed as soon as the set breaks, and health above the new maximum is
     * lowered to it.
     */
    private void applyFactionSetEffects(){for(Player p:Bukkit.getOnlinePlayers()){String faction=fullSetFaction(p);if(faction.equals("harkonnen"))p.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH,25,1,true,false,true));AttributeInstance health=p.getAttribute(Attribute.MAX_HEALTH);if(health!=null){NamespacedKey key=new NamespacedKey("dunerealms","atreides_full_set_hearts");AttributeModifier existing=null;for(AttributeModifier modifier:health.getModifiers())if(modifier.getKey().equals(key)){existing=modifier;break;}if(existing!=null&&!faction.equals("atreides")){health.removeModifier(existing);if(p.getHealth()>health.getValue())p.setHealth(health.getValue());}else if(existing==null&&faction.equals("atreides"))health.addModifier(new AttributeModifier(key,8.0,AttributeModifier.Operation.ADD_NUMBER));}}}
    /**
     * Armor is stored only on the first pearl of a cloak. A second pearl while cloaked just
     * restarts the 100-tick reveal, since re-saving would store the now-empty slots over the real
     * armor. The event is not cancelled, so the pearl is still thrown.
     */
    @EventHandler public void onOrdosPearl(PlayerInteractEvent e){Player p=e.getPlayer();if(!fullSetFaction(p).equals("ordos"))return;if(e.getHand()!=EquipmentSlot.HAND)return;if(e.getAction()!=Action.RIGHT_CLICK_AIR&&e.getAction()!=Action.RIGHT_CLICK_BLOCK)return;ItemStack held=e.getItem();if(held==null||held.getType()!=Material.ENDER_PEARL)return;UUID id=p.getUniqueId();if(!ordosCloakedArmor.containsKey(id)){ItemStack[]armor=p.getInventory().getArmorContents();ItemStack[]saved=new ItemStack[armor.length];for(int i=0;i<armor.length;i++)saved[i]=armor[i]==null?null:armor[i].clone();ordosCloakedArmor.put(id,saved);p.getInventory().setArmorContents(new ItemStack[armor.length]);}BukkitTask previous=ordosRevealTasks.remove(id);if(previous!=null)previous.cancel();p.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY,100,0,true,false,true));ordosRevealTasks.put(id,Bukkit.getScheduler().runTaskLater(this,()->restoreOrdosArmor(id),100L));p.sendMessage(ChatColor.DARK_GREEN+"Shadow Step: invisible for five seconds.");}
/**
 * The tagged charge may be in either hand, but a plain charge in the main hand is the one thrown.
 * A replacement is given one tick after the launch, so the charge is never used up, and it drops
 * on the ground if the inventory is full.
 */
@EventHandler(priority=EventPriority.HIGHEST,ignoreCancelled=true)public void onOrdosChargeLaunch(ProjectileLaunchEvent event){Projectile projectile=event.getEntity();if(!projectile.getType().name().equals("WIND_CHARGE")||!(projectile.getShooter() instanceof Player player))return;if(!is(player.getInventory().getItemInMainHand(),"ordos_wind_charge")&&(player.getInventory().getItemInMainHand().getType()==Material.WIND_CHARGE||!is(player.getInventory().getItemInOffHand(),"ordos_wind_charge")))return;projectile.getPersistentDataContainer().set(itemKey,PersistentDataType.STRING,"ordos_wind_charge_projectile");UUID playerId=player.getUniqueId();Bukkit.getScheduler().runTaskLater(this,()->{Player owner=Bukkit.getPlayer(playerId);if(owner==null)return;for(ItemStack leftover:owner.getInventory().addItem(custom(Material.WIND_CHARGE,"Ordos Implosion Charge","ordos_wind_charge")).values())owner.getWorld().dropItemNaturally(owner.getLocation(),leftover);},1L);}

/**
 * Only projectiles marked at launch are handled. On a block hit, the block on the struck face (or
 * above when the face is unknown) becomes the impact point if it is empty or passable, and it is
 * left as air. A primed TNT with fuse 0 then spawns there, credited to the shooter when the
 * shooter is an entity.
 */
@EventHandler(priority=EventPriority.HIGHEST,ignoreCancelled=true)public void onOrdosChargeHit(ProjectileHitEvent event){Projectile projectile=event.getEntity();if(!"ordos_wind_charge_projectile".equals(projectile.getPersistentDataContainer().get(itemKey,PersistentDataType.STRING)))return;Location impact=projectile.getLocation();Block hit=event.getHitBlock();if(hit!=null){Block target=hit.getRelative(event.getHitBlockFace()==null?BlockFace.UP:event.getHitBlockFace());if(target.isEmpty()||target.isPassable()){target.setType(Material.TNT);impact=target.getLocation().add(0.5,0.5,0.5);target.setType(Material.AIR);}}ProjectileSource source=projectile.getShooter();projectile.remove();impact.getWorld().spawn(impact,TNTPrimed.class,tnt->{tnt.setFuseTicks(0);if(source instanceof Entity entity)tnt.setSource(entity);});}
    /**
     * Cancels any pending reveal and removes both map entries first, so a repeat call does
     * nothing. Saved pieces go back into empty armor slots. Pieces whose slot is now filled go
     * into the inventory, and whatever does not fit is dropped at the player's feet.
     */
    private void restoreOrdosArmor(UUID id){BukkitTask task=ordosRevealTasks.remove(id);if(task!=null)task.cancel();ItemStack[]saved=ordosCloakedArmor.remove(id);Player player=Bukkit.getPlayer(id);if(saved==null||player==null)return;ItemStack[]current=player.getInventory().getArmorContents();for(int i=0;i<saved.length;i++){ItemStack piece=saved[i];if(piece==null||piece.getType()==Material.AIR)continue;if(current[i]!=null&&current[i].getType()!=Material.AIR){for(ItemStack leftover:player.getInventory().addItem(piece).values())player.getWorld().dropItemNaturally(player.getLocation(),leftover);}else current[i]=piece;}player.getInventory().setArmorContents(current);}
    /**
     * wearingStillsuit needs all four slots tagged as stillsuit, whatever their faction.
     * emperorSanctioned is true only for arrakis and only when the player's house currently holds
     * spice stewardship.
     */
    private boolean wearingStillsuit(Player p){for(ItemStack i:p.getInventory().getArmorContents())if(!is(i,"stillsuit"))return false;return true;} private boolean emperorSanctioned(Player p,String planet){return planet.equalsIgnoreCase("arrakis")&&politics.isSpiceSteward(selected.getOrDefault(p.getUniqueId(),""));}
    /**
     * Prices come from DuneEss settings, defaulting to 15 and 100. The spice price is floored at
     * 1, and that keeps the divisions in nearHighValueSpice and generateWormSpiceField safe. A
     * sale counts as sanctioned if the house holds spice or water rights. Unsanctioned sales raise
     * a bounty equal to the adjusted gross. The levy is then subtracted and the result floored at
     * 0.
     */
    public int spiceSellPrice(){Plugin p=Bukkit.getPluginManager().getPlugin("DuneEss");return p instanceof JavaPlugin j?Math.max(1,j.getConfig().getInt("currency.spice-price",15)):15;} public int travelPrice(){Plugin p=Bukkit.getPluginManager().getPlugin("DuneEss");return p instanceof JavaPlugin j?Math.max(0,j.getConfig().getInt("currency.travel-price",100)):100;} public int processSpiceSale(Player p,int gross){String house=factionOf(p);boolean sanctioned=politics.isAuthorizedSpice(house)||politics.isAuthorizedWater(house);int adjusted=sanctionedSpiceGross(gross,sanctioned);if(!sanctioned)reportSmuggling(p,"SPICE",adjusted);return Math.max(0,adjusted-politics.levy(p.getUniqueId(),adjusted));}
    /**
     * Example: gross 100 sanctioned gives round(133.0) = 133, and unsanctioned stays 100. Negative
     * gross becomes 0. The long result is capped at Integer.MAX_VALUE before the cast.
     */
    static int sanctionedSpiceGross(int gross,boolean sanctioned){return(int)Math.min(Integer.MAX_VALUE,Math.round(Math.max(0,gross)*(sanctioned?1.33:1.0)));}
    /**
     * authorizeArrakisTravel returns true at once for anyone not sanctioned. A steward needs the
     * database to record a permit valid for 120000 ms, which is two minutes, and otherwise gets
     * false. reportSmuggling posts a bounty of at least 1 and tells everyone in the smuggler's
     * current world.
     */
    public boolean hasFreeArrakisTravel(Player p){return emperorSanctioned(p,"arrakis");} public boolean authorizeArrakisTravel(Player p){if(!emperorSanctioned(p,"arrakis"))return true; if(sharedDatabase==null)return false; try{sharedDatabase.issueArrakisPermit(p.getUniqueId(),System.currentTimeMillis()+120000L);return true;}catch(SQLException ex){getLogger().warning("Could not issue Arrakis permit: "+ex.getMessage());return false;}} public void enforceArrakisArrival(Player player){checkArrakisArrival(player);} public void reportSmuggling(Player p,String commodity,int bounty){if(sharedDatabase==null){p.sendMessage(ChatColor.RED+"Smuggling bounty unavailable without shared PostgreSQL.");return;}try{sharedDatabase.issueBounty(p.getUniqueId(),p.getWorld().getName(),Math.max(1,bounty));for(Player witness:p.getWorld().getPlayers())witness.sendMessage(ChatColor.RED+commodity+" SMUGGLING: "+p.getName()+" is wanted! Bounty: "+Math.max(1,bounty)+" Solaris."); }catch(Exception ex){getLogger().severe("Smuggling bounty failure: "+ex.getMessage());}}
    /**
     * Stewards and holders of a permit, which is consumed here, pass freely. Anyone else gets an
     * arrakis bounty of max(1, price/2) × 1.45, rounded: at price 15 that is 7.5 × 1.45 = 10.875,
     * which rounds to 11. Any database error kicks the player rather than letting them stay
     * unchecked.
     */
    private void checkArrakisArrival(Player p){if(!p.getWorld().getName().equalsIgnoreCase("arrakis"))return;if(sharedDatabase==null){getLogger().warning("Arrakis smuggler arrival enforcement requires PostgreSQL.");return;}try{if(politics.isSpiceSteward(selected.getOrDefault(p.getUniqueId(),"")))return;if(sharedDatabase.consumeArrakisPermit(p.getUniqueId()))return;int bounty=Math.max(1,(int)Math.round(Math.max(1.0,spiceSellPrice()/2.0)*1.45));sharedDatabase.issueBounty(p.getUniqueId(),"arrakis",bounty);for(Player local:p.getWorld().getPlayers())local.sendMessage(ChatColor.RED+"UNSANCTIONED ARRIVAL ON ARRAKIS: "+p.getName()+" is wanted for smuggling! Bounty: "+bounty+" Solaris.");p.sendMessage(ChatColor.RED+"Your arrival was not sanctioned by the Emperor. You are wanted on Arrakis!");}catch(Exception ex){getLogger().severe("Arrakis travel authorization failed: "+ex.getMessage());p.kickPlayer("Arrival authorization unavailable. Please reconnect.");}}
    /**
     * Calls DuneEss's public factionArrival(Player, String) by reflection. A missing method or an
     * invocation error is only logged, and the player sees nothing.
     */
    private void factionArrival(Player p,String planet){Plugin ess=Bukkit.getPluginManager().getPlugin("DuneEss");if(ess!=null&&ess.isEnabled()){try{ess.getClass().getMethod("factionArrival",Player.class,String.class).invoke(ess,p,planet);}catch(ReflectiveOperationException ex){getLogger().warning("Faction arrival failed: "+ex.getMessage());}return;} p.sendMessage(ChatColor.RED+"DuneEss is required for faction travel.");}
    /**
     * The admin and adminitem branches run before the player-only check, so the console gets a
     * message instead of falling through. Only adminitem checks operator status here.
     */
    @Override public boolean onCommand(CommandSender sender,Command cmd,String label,String[] args){if(args.length>0&&(args[0].equalsIgnoreCase("admin")||args[0].equalsIgnoreCase("adminitem"))){if(sender instanceof Player player){if(args[0].equalsIgnoreCase("adminitem")){if(!player.isOp())player.sendMessage(ChatColor.RED+"Operators only.");else{adminGui.giveRod(player);player.sendMessage("The admin rod is supplied when an inventory slot is free.");}} else adminGui.open(player);} else sender.sendMessage("Run this command in-game.");return true;}
        // Handled before the player check, so the console can summon with explicit coordinates.
        if(args.length>0&&args[0].equalsIgnoreCase("summon")){summonSandworm(sender,args);return true;}
        // Players are sent to the DuneEss help. Only non-player senders see sendHelp.
        if(args.length>0&&args[0].equalsIgnoreCase("help")){if(sender instanceof Player player)Bukkit.dispatchCommand(player,"duneess help");else sendHelp(sender);return true;}
        // These three subcommands are answered here for every sender type. The same case in the
        // switch below is never reached for them.
        if(args.length>0&&List.of("balance","sell","travel").contains(args[0].toLowerCase(Locale.ROOT))){sender.sendMessage(ChatColor.YELLOW+"Solaris, Guild travel, and admin teleports are now in DuneEss. Use /duneess help.");return true;}
        // Everything past this point needs a player. A bare /dune opens the main menu.
        if(!(sender instanceof Player p)){sender.sendMessage("Run this command in-game.");return true;} if(args.length==0){gui.open(p,"main");return true;}
        // The choice is matched case-insensitively but stored with the canonical spelling. A
        // second choice needs dune.admin. Order matters: the faction is stored and saved before
        // kit reads it, and the planet is the one at the faction's index.
        switch(args[0].toLowerCase(Locale.ROOT)){case "choose" -> { if(args.length<2){p.sendMessage("Choose a faction name.");break;} String choice=args[1]; String match=Arrays.stream(factions).filter(f->f.equalsIgnoreCase(choice)).findFirst().orElse(null); if(match==null){p.sendMessage("Unknown faction.");break;} if(selected.containsKey(p.getUniqueId())&&!selected.get(p.getUniqueId()).isEmpty()&&!p.hasPermission("dune.admin")){p.sendMessage("Faction already selected.");break;} selected.put(p.getUniqueId(),match); economy.createPlayerAccount(p);savePlayers();kit(p);factionArrival(p,planets[Arrays.asList(factions).indexOf(match)]); p.sendMessage(ChatColor.GREEN+"You joined "+match+"!");}
 // Forwards any words after "smuggle" unchanged to DuneNPC. With no extra words only "smuggle" is
 // sent, because forwardNpc trims.
 case "smuggle" -> forwardNpc(p,"smuggle "+String.join(" ",Arrays.copyOfRange(args,1,args.length)));
 case "npcadmin" -> forwardNpc(p,"admin");
 // politics and trust share one handler, which receives the full args array including the
 // subcommand word.
 case "elytra"->mergeElytra(p);case "kit"->{if(factionOf(p).isEmpty()){p.sendMessage("Choose a faction first.");break;}kit(p);} case "politics","trust"->politics.command(p,args);case "water"->arrakisWater.command(p,args);case "balance","sell","travel" -> p.sendMessage(ChatColor.YELLOW+"Solaris and Guild travel moved to /duneess.");
            case "menu", "gui" -> gui.open(p, "main");
            // Reloads only the menu layout. The plugin config is not reloaded.
            case "guireload" -> { if (p.hasPermission("dune.admin")) { gui.reload(); p.sendMessage("GUI configuration reloaded."); } else p.sendMessage("Admin only."); }
            // Reports ready even when giveMenuItem found a full inventory or an existing
            // navigator.
            case "menuitem" -> { giveMenuItem(p); p.sendMessage(ChatColor.GREEN+"Dune Navigator ready."); }
            // exchange opens the GUI page, while "job" with no further words prints the chat
            // listing. givespice fails silently without dune.admin.
            case "exchange"->{gui.open(p,"exchange");} case "serverjobs"->serverJobs.command(p,args); case "job"->jobCommand(p,args); case "guildnpc"->forwardNpc(p,"guildnpc"); case "givespice"->{if(p.hasPermission("dune.admin"))p.getInventory().addItem(spiceDrop(p,1));} default->p.sendMessage("Use /dune help"); }
        // Always true, so Bukkit never prints the usage text from plugin.yml.
        return true;}

/**
 * Dispatched as the player, so DuneNPC sees the player as sender and applies that player's
 * permissions.
 */
private void forwardNpc(Player player,String command){Plugin npc=Bukkit.getPluginManager().getPlugin("DuneNPC");if(npc==null||!npc.isEnabled()){player.sendMessage(ChatColor.RED+"Install and enable DuneNPC for NPC controls and smuggling missions.");return;}Bukkit.dispatchCommand(player,"dunenpc "+command.trim());}

/**
 * Only non-player senders reach this guide from onCommand. The admin section depends on the
 * sender's permission.
 */
private void sendHelp(CommandSender sender) {

        sender.sendMessage(ChatColor.GOLD + "=== DuneCore command guide ===");

        helpSection(sender, "General");

        helpLine(sender, "/dune", "Open the Dune Navigator menu.");

        helpLine(sender, "/dune help", "Show this command guide.");

        helpLine(sender, "/dune choose <faction>", "Join Fremen, Harkonnen, Corrino, Atreides, or Ordos and receive its kit.");

        helpLine(sender, "/dune kit", "Receive your selected faction's kit.");

        helpLine(sender, "/dune elytra", "Merge or repair elytra equipment in your inventory.");

        helpLine(sender, "/dune menu | /dune gui", "Open the Dune Navigator menu.");

        helpLine(sender, "/dune menuitem", "Give yourself a portable Dune Navigator item.");

        helpSection(sender, "Travel");

        helpLine(sender, "/duneess travel [planet]", "Open Guild travel or travel to a planet.");

        helpSection(sender, "Solaris and spice");

        helpLine(sender, "/duneess balance", "Check your Solaris balance.");

        helpLine(sender, "/duneess sell", "Sell tagged spice; Imperial-sanctioned houses receive +33% before levy.");

        helpLine(sender, "/dune smuggle status | cancel", "Check or abandon your roaming smuggler delivery contract.");

        helpLine(sender, "/dune exchange", "Open the player-posted spice job exchange.");

        helpSection(sender, "Politics");

        helpLine(sender, "/dune politics status", "Show Trust funds, election leaders, imperial appointments, and any invasion.");

        helpLine(sender, "/dune politics deposit <solaris>", "Contribute your Solaris to the Spacing Trust.");

        helpLine(sender, "/dune politics vote <player>", "Vote for a leader of your faction.");

        helpLine(sender, "/dune politics emperorvote <player>", "Vote for the Emperor.");

        helpLine(sender, "/dune politics leader", "Show the elected leader of your faction.");

        helpLine(sender, "/dune politics invasion <house>", "Let your elected faction leader start an invasion, if the Trust can fund it.");

        helpLine(sender, "/dune politics defend", "Contribute to your faction's defense against an active invasion.");

        helpLine(sender, "/dune politics steward <house>", "Let the Emperor appoint the house that controls spice rights.");

        helpLine(sender, "/dune politics houseofwater <house>", "Let the Emperor appoint the house that controls water rights.");

         helpLine(sender, "/dune trust <action>", "Alias for /dune politics.");

        helpSection(sender, "Contracts and water");

        helpLine(sender, "/dune serverjobs [accept <id>]", "View hourly CHOAM spice contracts or accept an available contract.");

        helpLine(sender, "/dune job", "View player-posted spice exchange jobs.");

        helpLine(sender, "/dune job post <spice quota>", "List a spice gathering job for another player.");

        helpLine(sender, "/dune job accept <player>", "Accept another player's spice gathering job.");

        helpLine(sender, "/dune job finish", "Leave your active player-posted job.");

        helpLine(sender, "/dune job cancel", "Cancel your unclaimed job listing.");

        helpLine(sender, "/dune water guild", "Register as a Guild water trader for the standard legal rate.");

        helpLine(sender, "/dune water smuggler", "Choose the higher-paying but riskier water smuggling career.");

        helpLine(sender, "/dune water sell", "Sell finite water buckets collected on Arrakis.");

        helpLine(sender, "/dune water status", "Show your water career and how water trading works.");

        if (sender.hasPermission("dune.admin")) {

            helpSection(sender, "Admin (dune.admin)");

            helpLine(sender, "/dune guireload", "Reload the configurable Navigator menu.");

            helpLine(sender, "/dune guildnpc", "Spawn a Spacing Guild Navigator at your location.");

            helpLine(sender, "/dune givespice", "Give yourself one spice item.");

            helpLine(sender, "/dune admin | /dune adminitem", "Operators: open admin controls or recover the custom blaze rod.");

            helpLine(sender, "/dune summon sandworm [x y z]", "Summon Shai-Hulud on Arrakis at your position or explicit coordinates.");

            helpLine(sender, "/duneess admin teleport arrakis [player]", "Teleport a player to the loaded Arrakis spawn.");

            helpLine(sender, "/duneess admin teleport sietch [player]", "Teleport a player to a generated Arrakis sietch.");

            helpLine(sender, "/duneess admin teleport spiceblow [player]", "Teleport a player to the nearest generated spice blow.");

            helpLine(sender, "/duneess admin spicebloom [player]", "Place an untriggered spice bloom about 50 blocks ahead of a player on Arrakis.");

            helpLine(sender, "/duneess admin solari <player> <amount>", "Add Solaris to an online player's balance.");

        }

    }

    /**
     * Prints one yellow command and its gray description on a single line.
     */
    private void helpLine(CommandSender sender, String command, String description) {

        sender.sendMessage(ChatColor.YELLOW + command + ChatColor.GRAY + " — " + description);

    }

    /**
     * Prints an aqua section header between groups of help lines.
     */
    private void helpSection(CommandSender sender, String section) {

        sender.sendMessage(ChatColor.AQUA + "--- " + section + " ---");

    }

    /**
     * Suggests completions only for the subcommands and argument positions listed below. Any other
     * position returns an empty list.
     */
    @Override

    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {

        // Guards args[0] below. An empty array yields no suggestions.
        if (args.length == 0) return List.of();

        // Lowercased once, so every later root check is case-insensitive.
        String root = args[0].toLowerCase(Locale.ROOT);

        // The first word offers the subcommands, plus admin extras only for dune.admin holders.
        if (args.length == 1) {

            // balance, sell, travel, npcadmin and guildnpc are accepted by onCommand but are not
            // offered here. guildnpc appears only in the admin list.
            List<String> commands = new ArrayList<>(List.of("help", "choose", "elytra", "kit", "politics", "trust", "water", "menu", "gui", "menuitem", "exchange", "serverjobs", "job","smuggle"));

            // Admin extras are added after the shared list and then sorted together by matching.
            if (sender.hasPermission("dune.admin")) commands.addAll(List.of("guireload", "guildnpc", "givespice", "summon", "admin", "adminitem"));

            // Filters the combined list by the typed first word.
            return matching(commands, args[0]);

        }

        // Offers the canonical faction names for /dune choose.
        if (root.equals("choose") && args.length == 2) return matching(Arrays.asList(factions), args[1]);

        // Non-admins get no suggestion for summon, because this block is skipped and the method
        // returns an empty list at the end.
        if (root.equals("summon") && args.length == 2 && sender.hasPermission("dune.admin")) {

            return matching(List.of("sandworm"), args[1]);

        }

        // Offers the politics subcommands, and the same list for the trust alias.
        if ((root.equals("politics") || root.equals("trust")) && args.length == 2) {

            return matching(List.of("status","deposit","vote","emperorvote","leader","invasion","defend","steward","houseofwater"), args[1]);

        }

        // The third word is completed only for vote-type and house-type subcommands.
        if ((root.equals("politics") || root.equals("trust")) && args.length == 3) {

            // Both vote subcommands take a player name.
            if (args[1].equalsIgnoreCase("vote") || args[1].equalsIgnoreCase("emperorvote")) {

                return onlinePlayerNames(args[2]);

            }

            // These three take a house name and are completed from factions, so "spacing_guild" is
            // never offered.
            if (args[1].equalsIgnoreCase("invasion")

                    || args[1].equalsIgnoreCase("steward")

                    || args[1].equalsIgnoreCase("houseofwater")) {

                return matching(Arrays.asList(factions), args[2]);

            }

        }

        // Offers the four water subcommands.
        if (root.equals("water") && args.length == 2) {

            return matching(List.of("guild", "smuggler", "sell", "status"), args[1]);

        }

        // reload is offered only to admins.
        if (root.equals("serverjobs") && args.length == 2) {

            List<String> options = new ArrayList<>(List.of("accept"));

            if (sender.hasPermission("dune.admin")) options.add("reload");

            return matching(options, args[1]);

        }

        if (root.equals("serverjobs") && args.length == 3 && args[1].equalsIgnoreCase("accept")) {

            // Offer ids come live from ServerJobs at completion time.
            return matching(serverJobs.offerIds(), args[2]);

        }

        // The same four actions that jobCommand handles.
        if (root.equals("job") && args.length == 2) {

            return matching(List.of("post", "accept", "finish", "cancel"), args[1]);

        }

        // Only online names are offered, though jobCommand also accepts an offline owner's name or
        // UUID.
        if (root.equals("job") && args.length == 3 && args[1].equalsIgnoreCase("accept")) {

            return onlinePlayerNames(args[2]);

        }

        return List.of();

    }

    /**
     * Names of all online players, filtered by the typed prefix.
     */
    private List<String> onlinePlayerNames(String prefix) {

        return matching(Bukkit.getOnlinePlayers().stream().map(Player::getName).toList(), prefix);

    }

    /**
     * Case-insensitive prefix filter that removes duplicates and sorts case-insensitively. An
     * empty prefix matches every option, so "ad" against admin and adminitem returns both.
     */
    private List<String> matching(Collection<String> options, String prefix) {

        String start = prefix.toLowerCase(Locale.ROOT);

        return options.stream()

                .filter(option -> option.toLowerCase(Locale.ROOT).startsWith(start))

                .distinct()

                .sorted(String.CASE_INSENSITIVE_ORDER)

                .toList();

    }

    /**
     * Splits GUI commands on runs of whitespace. travel, balance and sell go to /duneess with the
     * trimmed text, and anything else runs through onCommand as if typed after /dune. Inventory
     * clicks and drags are handed straight to the GUI, which decides what to do with them.
     */
    void runGuiCommand(Player p, String command) {String[] args=command.trim().split("\\s+");if(args.length==0||args[0].isEmpty()) return;if(List.of("travel","balance","sell").contains(args[0].toLowerCase(Locale.ROOT))){Bukkit.dispatchCommand(p,"duneess "+command.trim());return;}onCommand(p,Objects.requireNonNull(getCommand("dune")),"dune",args);}@EventHandler public void onGuiClick(InventoryClickEvent e){gui.click(e);}@EventHandler public void onGuiDrag(InventoryDragEvent e){gui.drag(e);}

    /**
     * Lists each sponsor's remaining quota, showing the UUID when the offline name is unknown.
     * That same token is what job accept matches.
     */
    private void showExchange(Player p){p.sendMessage(ChatColor.GOLD+"=== Spice Exchange (15% worker / 85% sponsor) ===");if(jobs.isEmpty()){p.sendMessage("No jobs listed. Use /dune job post <spice quota>.");return;}for(Job j:jobs.values()){String name=Bukkit.getOfflinePlayer(j.owner()).getName();p.sendMessage(ChatColor.YELLOW+String.valueOf(name==null?j.owner():name)+": "+(j.quota()-j.harvested())+" spice remaining; /dune job accept "+String.valueOf(name==null?j.owner():name));}}
    /**
     * post allows a quota from 1 to 100000, with one listing per sponsor. cancel is refused while
     * a worker holds the job. accept matches an owner by UUID or name case-insensitively, rejects
     * the player's own listing, allows one worker per job, and then sends the worker to arrakis.
     * finish only drops the worker link, so the job keeps its progress and reopens.
     */
    private void jobCommand(Player p,String[] args){if(args.length<2){showExchange(p);return;}UUID id=p.getUniqueId();switch(args[1].toLowerCase(Locale.ROOT)){case "post"->{if(args.length<3){p.sendMessage("/dune job post <spice quota>");return;}int quota;try{quota=Integer.parseInt(args[2]);}catch(NumberFormatException ex){p.sendMessage("Enter a number.");return;}if(quota<1||quota>100000){p.sendMessage("Quota must be 1–100000.");return;}if(jobs.containsKey(id)){p.sendMessage("Finish or cancel your current listing first.");return;}jobs.put(id,new Job(id,quota,0));savePlayers();p.sendMessage(ChatColor.GREEN+"Exchange listing posted for "+quota+" spice.");}case "cancel"->{if(!jobs.containsKey(id)){p.sendMessage("No listing to cancel.");return;}if(activeWorkers.containsValue(id)){p.sendMessage("A worker has accepted your job.");return;}jobs.remove(id);savePlayers();p.sendMessage("Listing cancelled.");}case "accept"->{if(activeWorkers.containsKey(id)){p.sendMessage("You already have a job.");return;}if(args.length<3){p.sendMessage("/dune job accept <player>");return;}Job job=jobs.values().stream().filter(j->{String name=Bukkit.getOfflinePlayer(j.owner()).getName();return j.owner().toString().equalsIgnoreCase(args[2])||name!=null&&name.equalsIgnoreCase(args[2]);}).findFirst().orElse(null);if(job==null||job.owner().equals(id)){p.sendMessage("Invalid listing.");return;}if(activeWorkers.containsValue(job.owner())){p.sendMessage("That job is already taken.");return;}activeWorkers.put(id,job.owner());p.sendMessage(ChatColor.GREEN+"Job accepted! Harvest spice on Arrakis. Earnings are automatically split 15/85.");Bukkit.dispatchCommand(p,"duneess travel arrakis");}case "finish"->{if(activeWorkers.remove(id)==null){p.sendMessage("No active job.");return;}p.sendMessage("You left the spice job.");}default->showExchange(p);}}
    /**
     * LOWEST priority makes the shared profile load before onJoin reads selected. The arrival
     * check waits 5 ticks and runs only when this server's local planet is arrakis. A load failure
     * kicks the player instead of playing with an empty faction.
     */
    @EventHandler(priority=EventPriority.LOWEST) public void loadNetworkPlayer(PlayerJoinEvent e){if(sharedDatabase==null)return;try{sharedDatabase.loadPlayer(e.getPlayer(),selected);if(getConfig().getString("network.local-planet","arrakis").equalsIgnoreCase("arrakis"))Bukkit.getScheduler().runTaskLater(this,()->{if(e.getPlayer().isOnline())checkArrakisArrival(e.getPlayer());},5L);}catch(Exception ex){getLogger().severe("Shared player load failed: "+ex.getMessage());e.getPlayer().kickPlayer("Your network profile could not be loaded.");}}
    /**
     * Armor is restored before the save, so the saved inventory holds the real armor and not the
     * empty cloaked slots.
     */
    @EventHandler public void onNetworkQuit(PlayerQuitEvent e){restoreOrdosArmor(e.getPlayer().getUniqueId());if(sharedDatabase!=null)try{sharedDatabase.savePlayer(e.getPlayer(),selected);}catch(Exception ex){getLogger().severe("Shared player save failed: "+ex.getMessage());}}
    /**
     * Only kills by another player count, and only with the database. claimBounty returns the
     * reward, and nothing is paid or announced when it is 0 or less.
     */
    @EventHandler public void onBountyKill(PlayerDeathEvent e){Player victim=e.getEntity(),killer=victim.getKiller();if(killer==null||killer.equals(victim)||sharedDatabase==null)return;try{int reward=sharedDatabase.claimBounty(victim.getUniqueId(),killer.getUniqueId());if(reward>0){economy.depositPlayer(killer,reward);Bukkit.broadcastMessage(ChatColor.GOLD+killer.getName()+" claimed "+reward+" Solaris bounty on "+victim.getName()+"!");}}catch(Exception ex){getLogger().warning("Bounty claim failed: "+ex.getMessage());}}
    /**
     * The navigator is given on the next tick. A player still in the world named "world" is moved
     * to the local planet's spawn one tick later, if that world is loaded and the player is still
     * online.
     */
    @EventHandler public void onJoin(PlayerJoinEvent e){Player p=e.getPlayer(); Bukkit.getScheduler().runTask(this,()->giveMenuItem(p)); if(!selected.containsKey(p.getUniqueId())||selected.get(p.getUniqueId()).isEmpty())p.sendMessage(ChatColor.GOLD+"Choose your faction with /dune choose <fremen|harkonnen|corrino|atreides>."); Bukkit.getScheduler().runTask(this,()->{World localWorld=Bukkit.getWorld(getConfig().getString("network.local-planet","arrakis")); if(p.isOnline()&&localWorld!=null&&p.getWorld().getName().equalsIgnoreCase("world"))p.teleport(localWorld.getSpawnLocation());});}
    /**
     * indexOf is case-sensitive, so only canonical names stored by choose find a planet. No entry,
     * an unknown name or an unloaded world keeps the normal respawn point.
     */
    @EventHandler public void onRespawn(PlayerRespawnEvent e){String faction=selected.get(e.getPlayer().getUniqueId());if(faction==null)return;int index=Arrays.asList(factions).indexOf(faction);if(index<0)return;World w=Bukkit.getWorld(planets[index]);if(w!=null)e.setRespawnLocation(w.getSpawnLocation().clone());}
    /**
     * Vanilla drops are off. Fremen yield 2 and others 1, and ServerJobs is credited first. With a
     * sponsor, the worker's 15% is computed on cumulative value to avoid losing remainders.
     * Example: quota 10, harvested 3, price 15, amount 2 gives old 45 and new 75, so the worker
     * gets 1125/100 − 675/100 = 11 − 6 = 5 and the sponsor 30 − 5 = 25. Spice beyond the quota,
     * such as the second unit when 1 remained, is dropped normally.
     */
    @EventHandler public void onSpice(BlockBreakEvent e){Block block=e.getBlock();if(!block.getWorld().getName().equals("arrakis")||block.getType()!=Material.SUSPICIOUS_SAND)return;Player p=e.getPlayer();ItemStack held=p.getInventory().getItemInMainHand();if(held.getType()!=Material.NETHERITE_SHOVEL||!is(held,"shovel")){e.setCancelled(true);p.sendMessage(ChatColor.RED+"Only the Spice Harvest Shovel from /dune kit can mine a spice deposit.");return;}e.setDropItems(false);e.setExpToDrop(0);int amount=selected.getOrDefault(p.getUniqueId(),"").equals("Fremen")?2:1;serverJobs.harvest(p,amount);UUID sponsor=activeWorkers.get(p.getUniqueId());if(sponsor!=null){Job job=jobs.get(sponsor);if(job==null)activeWorkers.remove(p.getUniqueId());else{int credited=Math.min(amount,job.quota()-job.harvested());int unitPrice=spiceSellPrice();int oldValue=job.harvested()*unitPrice;int newValue=(job.harvested()+credited)*unitPrice;int workerPay=(int)(newValue*15L/100L-oldValue*15L/100L);economy.depositPlayer(p,workerPay);economy.depositPlayer(Bukkit.getOfflinePlayer(sponsor),credited*unitPrice-workerPay);int progress=job.harvested()+credited;if(progress>=job.quota()){jobs.remove(sponsor);activeWorkers.remove(p.getUniqueId());p.sendMessage(ChatColor.GREEN+"Spice contract completed!");}else jobs.put(sponsor,new Job(sponsor,job.quota(),progress));savePlayers();p.sendMessage(ChatColor.GOLD+"Job spice: +"+workerPay+" Solaris (15% share).");if(credited==amount){scheduleSpiceRespawn(block.getLocation());return;}amount-=credited;}}
        // Reached when there is no job or after leftover units; the block is scheduled to regrow
        // either way.
        block.getWorld().dropItemNaturally(block.getLocation(),spiceDrop(p,amount)); scheduleSpiceRespawn(block.getLocation());}
    /**
     * The delay is seconds × 20 ticks, so the default 120 gives 2400. Regrowth happens only if the
     * chunk is loaded and the spot is still air, and it is not retried otherwise.
     */
    private void scheduleSpiceRespawn(Location location){Location loc=location.clone();long delay=20L*getConfig().getLong("spice-respawn-seconds",120L);Bukkit.getScheduler().runTaskLater(this,()->{if(loc.getWorld().isChunkLoaded(loc.getBlockX()>>4,loc.getBlockZ()>>4)&&loc.getBlock().getType()==Material.AIR)loc.getBlock().setType(Material.SUSPICIOUS_SAND);},delay);}
    /**
     * Copies only regular files from the top level of the sibling DuneRealms folder, and never
     * overwrites a file that already exists.
     */
    private void migrateLegacyData(){File legacy=new File(getDataFolder().getParentFile(),"DuneRealms");if(!legacy.isDirectory())return;File current=getDataFolder();if(!current.exists()&&!current.mkdirs()){getLogger().warning("Could not create DuneCore data folder for legacy settings migration.");return;}File[] files=legacy.listFiles(File::isFile);if(files==null)return;for(File source:files){File destination=new File(current,source.getName());if(!destination.exists())try{Files.copy(source.toPath(),destination.toPath());getLogger().info("Migrated "+source.getName()+" from the previous DuneRealms data folder.");}catch(IOException ex){getLogger().warning("Could not migrate "+source.getName()+": "+ex.getMessage());}}}

    /**
     * The lore shows the price at mining time and the miner, using "Unaffiliated" only when no
     * faction entry exists.
     */
    private ItemStack spiceDrop(Player miner,int amount){ItemStack spice=custom(Material.ORANGE_DYE,"Melange Spice","spice").asQuantity(amount);ItemMeta meta=spice.getItemMeta();String faction=selected.getOrDefault(miner.getUniqueId(),"Unaffiliated");meta.setLore(List.of(ChatColor.GOLD+"Price: "+spiceSellPrice()+" Solaris each",ChatColor.GRAY+"Mined by: "+miner.getName()+" ; faction: "+faction));spice.setItemMeta(meta);return spice;}
    /**
     * Worms are recognised by the presence of a byte tag under wormKey. Each time a tagged worm is
     * added to a world, for example when its chunk loads, it is announced again under the same
     * "worm:" identity.
     */
    private boolean isWorm(Entity entity){return entity.getPersistentDataContainer().has(wormKey,PersistentDataType.BYTE);} @EventHandler public void onWormLoaded(EntityAddToWorldEvent event){if(isWorm(event.getEntity()))announceArrakisEvent("sandworm",event.getEntity().getLocation(),"worm:"+event.getEntity().getUniqueId());}
    /**
     * Raiders are recognised by the presence of a byte tag under raiderKey.
     */
    private boolean isSpiceRaider(Entity entity){return entity.getPersistentDataContainer().has(raiderKey,PersistentDataType.BYTE);}
    /**
     * Runs every 10 seconds on arrakis only. The raider count covers tagged zombies in the whole
     * world and is capped by max-per-world.
     */
    private void spawnSpiceRaiders(){if(!getConfig().getBoolean("spice-raiders.enabled",true))return; World world=Bukkit.getWorld("arrakis"); if(world==null)return; int max=Math.max(0,getConfig().getInt("spice-raiders.max-per-world",12)); int count=(int)world.getEntitiesByClass(Zombie.class).stream().filter(this::isSpiceRaider).count(); if(count>=max)return;
        // A player near a rich field uses the higher chance, default 0.45 against 0.08, clamped to
        // 0..1. Players with a raider already within 32×24×32 blocks are skipped. count rises only
        // when a spawn succeeds, so the cap holds during the loop.
        Random random=ThreadLocalRandom.current(); for(Player player:world.getPlayers()){ if(count>=max)break; boolean nearRichField=nearHighValueSpice(player); double chance=getConfig().getDouble(nearRichField?"spice-raiders.chance-near-rich-field":"spice-raiders.chance-per-player-check",nearRichField?0.45:0.08); if(random.nextDouble()>=Math.max(0.0,Math.min(1.0,chance)))continue; if(world.getNearbyEntities(player.getLocation(),32.0,24.0,32.0).stream().anyMatch(this::isSpiceRaider))continue; Zombie raider=spawnSpiceRaiderNear(player,random); if(raider!=null)count++; }}
    /**
     * required is threshold/price + 1 deposits. At 5000 and price 15 that is 333 + 1 = 334 spice
     * surface blocks within the disc.
     */
    private boolean nearHighValueSpice(Player player){ String path="spice-raiders."; int radius=Math.max(8,getConfig().getInt(path+"field-radius",24)); int valueThreshold=Math.max(1,getConfig().getInt(path+"field-value-threshold",5000)); int price=spiceSellPrice(); int required=(valueThreshold/price)+1; World world=player.getWorld(); int centerX=player.getLocation().getBlockX(),centerZ=player.getLocation().getBlockZ(); int deposits=0;
        // Only columns inside the circle are checked, and only their topmost block counts. The
        // scan stops as soon as the count is reached.
        for(int dx=-radius;dx<=radius;dx++)for(int dz=-radius;dz<=radius;dz++){ if(dx*dx+dz*dz>radius*radius)continue; int x=centerX+dx,z=centerZ+dz; int y=world.getHighestBlockYAt(x,z); if(world.getBlockAt(x,y,z).getType()==Material.SUSPICIOUS_SAND&&++deposits>=required)return true; }
        return false; }
    /**
     * Tries 12 random points 16 to 32 blocks away on sand or red sand with two passable blocks
     * above. The spawn consumer sets the tag, stats from config and the player as target before
     * the raider enters the world.
     */
    private Zombie spawnSpiceRaiderNear(Player target,Random random){ World world=target.getWorld(); for(int attempt=0;attempt<12;attempt++){ double angle=random.nextDouble()*Math.PI*2.0; int distance=16+random.nextInt(17); int x=target.getLocation().getBlockX()+(int)Math.round(Math.cos(angle)*distance); int z=target.getLocation().getBlockZ()+(int)Math.round(Math.sin(angle)*distance); int y=world.getHighestBlockYAt(x,z); if((world.getBlockAt(x,y,z).getType()==Material.SAND||world.getBlockAt(x,y,z).getType()==Material.RED_SAND)&&world.getBlockAt(x,y+1,z).isPassable()&&world.getBlockAt(x,y+2,z).isPassable()){ Location spawn=new Location(world,x+0.5,y+1,z+0.5); return world.spawn(spawn,Zombie.class,raider->{raider.getPersistentDataContainer().set(raiderKey,PersistentDataType.BYTE,(byte)1);raider.setCustomName(ChatColor.DARK_RED+"Haunted Fremen");raider.setCustomNameVisible(true);raider.setRemoveWhenFarAway(true);raider.setCanPickupItems(false);raider.getEquipment().setHelmet(new ItemStack(Material.LEATHER_HELMET));raider.getEquipment().setHelmetDropChance(0f);raider.getAttribute(Attribute.MAX_HEALTH).setBaseValue(getConfig().getDouble("spice-raiders.health",36.0));raider.setHealth(raider.getAttribute(Attribute.MAX_HEALTH).getValue());raider.getAttribute(Attribute.ATTACK_DAMAGE).setBaseValue(getConfig().getDouble("spice-raiders.attack-damage",6.0));raider.getAttribute(Attribute.MOVEMENT_SPEED).setBaseValue(getConfig().getDouble("spice-raiders.movement-speed",0.28));raider.getEquipment().setItemInMainHand(new ItemStack(Material.IRON_SWORD));raider.getEquipment().setItemInMainHandDropChance(0f);raider.setTarget(target);});}}
 // null means all 12 attempts failed. The caller then leaves its count unchanged.
 return null; }
    /**
     * The cooldown timestamp lives in config.yml, so it survives restarts. Worms are counted as
     * tagged sniffers across the world.
     */
    private void spawnSandworms(){ if(!getConfig().getBoolean("sandworms.enabled",true))return; long now=System.currentTimeMillis(); if(now<getConfig().getLong("sandworms.next-spawn-at",0L))return; World w=Bukkit.getWorld("arrakis"); if(w==null)return; int max=Math.max(0,getConfig().getInt("sandworms.max-per-world",12)); int count=(int)w.getEntitiesByClass(Sniffer.class).stream().filter(this::isWorm).count(); Random rng=ThreadLocalRandom.current();
        // Skips a player when the roll exceeds spawn-chance or when a worm is already within
        // 48×32×48 blocks.
        for(Player p:w.getPlayers()){ if(count>=max)break; if(rng.nextDouble()>getConfig().getDouble("sandworms.spawn-chance",0.35))continue; boolean nearby=w.getNearbyEntities(p.getLocation(),48,32,48).stream().anyMatch(this::isWorm); if(nearby)continue;
            // The spawn point is 22 to 40 blocks away. The cast truncates toward zero rather than
            // rounding, and non-sand surfaces skip the player.
            double angle=rng.nextDouble()*Math.PI*2; int dist=22+rng.nextInt(19); int x=p.getLocation().getBlockX()+(int)(Math.cos(angle)*dist); int z=p.getLocation().getBlockZ()+(int)(Math.sin(angle)*dist); int y=w.getHighestBlockYAt(x,z); Material surface=w.getBlockAt(x,y,z).getType(); if(surface!=Material.SAND&&surface!=Material.RED_SAND)continue;
            Location location=new Location(w,x+0.5,y+1,z+0.5);
            // At most one worm spawns per run. After it, the next spawn waits at least 60 seconds
            // (default 3600), and the config is saved to disk.
            spawnSandworm(location,p); long interval=Math.max(60L,getConfig().getLong("sandworms.spawn-interval-seconds",3600L)); getConfig().set("sandworms.next-spawn-at",now+interval*1000L); saveConfig(); return; }}
    /**
     * Spawns through SandwormMobs, then adds a cloud burst and a low-pitched roar, and announces
     * the worm by its UUID.
     */
    private Sniffer spawnSandworm(Location location,Player target){ World world=Objects.requireNonNull(location.getWorld()); Sniffer worm=sandwormMobs.spawn(location,target); world.spawnParticle(Particle.CLOUD, location,45,2,1,2,0.1); world.playSound(location,Sound.ENTITY_WARDEN_ROAR,2f,0.6f); announceArrakisEvent("sandworm",location,"worm:"+worm.getUniqueId()); return worm; }
    /**
     * Requires dune.admin and exactly "sandworm" plus either zero or three coordinates. The
     * arrakis world must be loaded.
     */
    private void summonSandworm(CommandSender sender,String[] args){ if(!sender.hasPermission("dune.admin")){sender.sendMessage(ChatColor.RED+"You need dune.admin to summon Shai-Hulud.");return;} if((args.length!=2&&args.length!=5)||!args[1].equalsIgnoreCase("sandworm")){sender.sendMessage("Usage: /dune summon sandworm [x y z]");return;} World world=Bukkit.getWorld("arrakis"); if(world==null){sender.sendMessage(ChatColor.RED+"Arrakis is not loaded on this server.");return;} Location location;
        // Without coordinates the sender must be a player standing on arrakis. The location is
        // cloned so later checks cannot move the player's own Location.
        if(args.length==2){ if(!(sender instanceof Player player)||!player.getWorld().equals(world)){sender.sendMessage("On Arrakis, omit coordinates to summon at your position; otherwise supply x y z.");return;} location=player.getLocation().clone();}
        else { try{location=new Location(world,Double.parseDouble(args[2]),Double.parseDouble(args[3]),Double.parseDouble(args[4]));}catch(NumberFormatException ex){sender.sendMessage(ChatColor.RED+"Coordinates must be numbers.");return;}}
        // Rejects non-finite values, heights where the body would not fit (y + 2 must stay below
        // max height), horizontal values beyond ±2.9999984E7, and anything outside the world
        // border.
        if(!Double.isFinite(location.getX())||!Double.isFinite(location.getY())||!Double.isFinite(location.getZ())||location.getY()<world.getMinHeight()||location.getY()+2>=world.getMaxHeight()||Math.abs(location.getX())>2.9999984E7||Math.abs(location.getZ())>2.9999984E7||!world.getWorldBorder().isInside(location)){sender.sendMessage(ChatColor.RED+"Coordinates must be inside Arrakis' world border and build height.");return;}
        // Both the block at the spawn point and the one above must be passable.
        if(!location.getBlock().isPassable()||!location.clone().add(0,1,0).getBlock().isPassable()){sender.sendMessage(ChatColor.RED+"Choose an open space for the sandworm.");return;}
        // The worm targets the summoner only when the summoner is a player on arrakis. Console
        // summons pass null.
        spawnSandworm(location,sender instanceof Player player&&player.getWorld().equals(world)?player:null); sender.sendMessage(ChatColor.GREEN+"Shai-Hulud summoned at "+location.getBlockX()+", "+location.getBlockY()+", "+location.getBlockZ()+"."); }
    /**
     * Every combustion of a raider is cancelled, so these zombies survive daylight and fire.
     */
    @EventHandler public void onRaiderCombust(EntityCombustEvent e){if(isSpiceRaider(e.getEntity()))e.setCancelled(true);}
    /**
     * Worms may target only players, and only while in arrakis. Any other target change is
     * cancelled.
     */
    @EventHandler public void onWormTarget(EntityTargetLivingEntityEvent e){if(isWorm(e.getEntity())&&(!(e.getTarget() instanceof Player)||!e.getEntity().getWorld().getName().equals("arrakis")))e.setCancelled(true);}
    /**
     * Any teleport of a worm to another world is cancelled.
     */
    @EventHandler public void onWormTeleport(EntityTeleportEvent e){if(isWorm(e.getEntity())&&e.getTo()!=null&&!e.getTo().getWorld().getName().equals("arrakis"))e.setCancelled(true);}
    /**
     * Removes vanilla drops and experience, and turns the death spot into a spice field instead.
     */
    @EventHandler public void onWormDeath(EntityDeathEvent e){if(!isWorm(e.getEntity()))return;e.getDrops().clear();e.setDroppedExp(0);generateWormSpiceField(e.getEntity().getLocation());}
    /**
     * Aims for about 100000 Solaris worth of deposits. At price 15, target = ceil(6666.67) = 6667,
     * and radius = max(8, ceil(sqrt(6667/π)) + 5) = 47 + 5 = 52. Each column in the disc is
     * skipped 15% of the time, and only sand or red sand tops are converted. The count placed can
     * therefore fall short of the target.
     */
    private void generateWormSpiceField(Location center){World w=center.getWorld();if(w==null||!w.getName().equals("arrakis"))return;int price=spiceSellPrice(),target=Math.max(1,(int)Math.ceil(100000.0/price)),placed=0;int radius=Math.max(8,(int)Math.ceil(Math.sqrt(target/Math.PI))+5);Random r=ThreadLocalRandom.current();for(int dx=-radius;dx<=radius&&placed<target;dx++)for(int dz=-radius;dz<=radius&&placed<target;dz++){if(dx*dx+dz*dz>radius*radius||r.nextDouble()>.85)continue;int x=center.getBlockX()+dx,z=center.getBlockZ()+dz,y=w.getHighestBlockYAt(x,z);Block b=w.getBlockAt(x,y,z);if(b.getType()==Material.SAND||b.getType()==Material.RED_SAND){b.setType(Material.SUSPICIOUS_SAND);placed++;}}w.strikeLightningEffect(center);if(placed>0)announceArrakisEvent("spicebloom",center,"worm-bloom:"+UUID.randomUUID());for(Player player:w.getPlayers())player.sendMessage(ChatColor.GOLD+"Shai-Hulud has fallen at X "+center.getBlockX()+", Y "+center.getBlockY()+", Z "+center.getBlockZ()+"! "+placed+" spice deposits surfaced, worth up to "+(placed*price)+" Solaris at base yield.");}
    /**
     * Harkonnen attackers deal 1.15× and Corrino victims take 0.85×. When both apply, 10 becomes
     * 11.5 and then 9.775.
     */
    @EventHandler public void onCombat(EntityDamageByEntityEvent e){if(e.getDamager() instanceof Player p&&selected.getOrDefault(p.getUniqueId(),"").equals("Harkonnen"))e.setDamage(e.getDamage()*1.15);if(e.getEntity() instanceof Player victim&&selected.getOrDefault(victim.getUniqueId(),"").equals("Corrino"))e.setDamage(e.getDamage()*0.85);}
    /**
     * Effects are applied only when a move event lands on a tick count divisible by 100. Each
     * lasts 130 ticks, so regular movement keeps it unbroken. Fremen resistance applies only on
     * arrakis.
     */
    @EventHandler public void onMove(PlayerMoveEvent e){Player p=e.getPlayer();if(p.getTicksLived()%100!=0)return;String f=selected.getOrDefault(p.getUniqueId(),"");if(f.equals("Atreides"))p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED,130,0,true,false));if(f.equals("Fremen")&&p.getWorld().getName().equals("arrakis"))p.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE,130,0,true,false));}
}
