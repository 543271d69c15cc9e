/*
 * Runs a weekly faction politics system: a shared Spacing Trust balance, per-house leader
 * elections, an Emperor election, timed invasions between houses, and two imperial appointments,
 * all kept in one YAML tree. When a SharedDatabase is supplied, every public entry point first
 * calls refresh() to pull the stored tree and then save() to push changes back; without one, the
 * tree is read from and written to politics.yml. Election, appointment and invasion checks all key
 * off week(), so a new week starts empty ballots and voids earlier appointments. publicSnapshot
 * turns the same tree into a map for an external website.
 */
package com.example.dunerealms;

import java.io.File;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class Politics {
    /**
     * The factions map is read on each call rather than copied, so faction changes made elsewhere
     * show up at once; state is the working copy that refresh() overwrites and save() persists.
     */
    private final JavaPlugin plugin; private final Map<UUID,String> factions; private final Economy economy; private final File file; private final SharedDatabase database; private final YamlConfiguration state;
    /**
     * The only playable houses; their spelling is the canonical form stored by canon(), and their
     * order fixes the order of the website leaders list.
     */
    private static final String[] HOUSES={"Fremen","Harkonnen","Corrino","Atreides","Ordos"};

    public Politics(JavaPlugin p,Map<UUID,String> f,Economy e,SharedDatabase d){plugin=p;factions=f;economy=e;database=d;file=new File(p.getDataFolder(),"politics.yml");state=YamlConfiguration.loadConfiguration(file);refresh();}
    /**
     * Epoch seconds divided by 604800 (seven days), so the index changes once every seven days;
     * for example, epoch second 1209600 gives week 2.
     */
    private long week(){return Instant.now().truncatedTo(ChronoUnit.DAYS).getEpochSecond()/604800L;}
    /**
     * Clears every top-level key before copying the database tree, so keys deleted in the database
     * also vanish locally; the key set is copied first because state.set(key,null) mutates it. On
     * a parse or load error the current state is kept and only logged.
     */
    private void refresh(){if(database==null)return;try{YamlConfiguration latest=new YamlConfiguration();latest.loadFromString(database.loadPolitics());for(String key:new HashSet<>(state.getKeys(false)))state.set(key,null);for(String key:latest.getKeys(false))state.set(key,latest.get(key));}catch(Exception ex){plugin.getLogger().severe("Politics refresh failed: "+ex.getMessage());}}
    /**
     * Failures are only logged, so a caller's change stays in memory even if persisting fails.
     */
    private void save(){try{if(database!=null)database.savePolitics(state.saveToString());else state.save(file);}catch(Exception ex){plugin.getLogger().warning("Politics save failed: "+ex.getMessage());}}
    private boolean house(String h){return Arrays.stream(HOUSES).anyMatch(x->x.equalsIgnoreCase(h));}
    /**
     * Returns the HOUSES spelling for a case-insensitive match, or null, which callers use as the
     * 'not a house' test.
     */
    private String canon(String h){return Arrays.stream(HOUSES).filter(x->x.equalsIgnoreCase(h)).findFirst().orElse(null);}
    /**
     * Players without an entry get "", which house() rejects.
     */
    private String faction(Player p){return factions.getOrDefault(p.getUniqueId(),"");}
    private void msg(CommandSender s,String m){s.sendMessage(ChatColor.GOLD+"[Dune Politics] "+ChatColor.WHITE+m);}

    /**
     * Adds the fee to the trust and returns it, so the caller can deduct it; zero or negative
     * gross returns 0 without touching state.
     */
    public synchronized int levy(UUID player,int gross){refresh();if(gross<=0)return 0;int fee=levyAmount(gross);state.set("trust",state.getLong("trust")+fee);save();return fee;}
    /**
     * The rate is clamped to 0..1 and the fee rounded up: gross 1000 at the default 0.0121 gives
     * 12.1, which becomes 13.
     */
    public int levyAmount(int gross){double rate=Math.max(0,Math.min(1,plugin.getConfig().getDouble("politics.trust-levy",0.0121)));return(int)Math.ceil(Math.max(0,gross)*rate);}

    /**
     * An appointment counts only while all of these hold: an Emperor has won this week's vote, the
     * appointment was made this week, it was made by that same Emperor, and it names the given
     * house. It lapses when the week rolls over or when the Emperor tally changes hands.
     */
    private boolean appointed(String type,String houseName){refresh();String emperor=winnerId("votes.emperor."+week());return !emperor.isBlank()&&state.getLong("appointments."+type+".week",-1)==week()&&emperor.equals(state.getString("appointments."+type+".emperor",""))&&houseName.equalsIgnoreCase(state.getString("appointments."+type+".house",""));}
    public synchronized boolean isSpiceSteward(String h){return appointed("steward",h);}
    public synchronized boolean isHouseOfWater(String h){return appointed("water",h);}
    public synchronized boolean isAuthorizedSpice(String h){return isSpiceSteward(h);}
    public synchronized boolean isAuthorizedWater(String h){return isHouseOfWater(h);}
    /**
     * Needs both a current appointment and the house stored under edict.arrakis.house.
     */
    public synchronized boolean freeArrakis(String h){refresh();return(isSpiceSteward(h)||isHouseOfWater(h))&&h.equalsIgnoreCase(state.getString("edict.arrakis.house",""));}

    /**
     * a[1] is the subcommand. status is answered before the faction check, so players without a
     * playable house can still view it; every other branch needs one.
     */
    public synchronized boolean command(Player p,String[] a){refresh();if(a.length<2){msg(p,"/dune politics status|deposit <amount>|vote <player>|emperorvote <player>|leader|invasion <house>|defend|steward <house>|houseofwater <house>");return true;}String h=faction(p),op=a[1].toLowerCase(Locale.ROOT);if(op.equals("status")){msg(p,"Spacing Trust: "+state.getLong("trust")+" Solaris | Election week: "+week());msg(p,"Your faction: "+h+" | Leader: "+leader(h)+" | Emperor: "+emperor());msg(p,"Steward of Dune: "+state.getString("appointments.steward.house","none")+" | House of Water: "+state.getString("appointments.water.house","none"));msg(p,"Active invasion: "+state.getString("invasion.attacker","none")+" -> "+state.getString("invasion.defender","none"));return true;}if(!house(h)){msg(p,"Select a playable faction first.");return true;}
        // Funds are checked with economy.has before withdrawing, and only positive whole numbers
        // are accepted.
        if(op.equals("deposit")){if(a.length<3){msg(p,"Usage: /dune politics deposit <solaris>");return true;}int n;try{n=Integer.parseInt(a[2]);}catch(NumberFormatException e){msg(p,"Invalid amount.");return true;}if(n<=0||!economy.has(p,n)){msg(p,"Insufficient Solaris.");return true;}economy.withdrawPlayer(p,n);state.set("trust",state.getLong("trust")+n);save();msg(p,"Deposited "+n+" Solaris into the Spacing Trust.");return true;}
        if(op.equals("leader")){msg(p,"Elected "+h+" leader: "+leader(h));return true;}
        // Each ballot is stored under the voter's UUID within a week-scoped path, so one vote per
        // voter per election per week. The tally counts votes and names keeps the candidate's
        // display name for later output. House votes require the candidate to share the voter's
        // house; Emperor votes only require any playable house.
        if(op.equals("vote")||op.equals("emperorvote")){if(a.length<3){msg(p,"Specify an ONLINE candidate name.");return true;}Player c=plugin.getServer().getPlayerExact(a[2]);if(c==null||!house(faction(c))){msg(p,"Candidate must be online and have a faction.");return true;}if(op.equals("vote")&&!h.equalsIgnoreCase(faction(c))){msg(p,"Faction candidates must belong to your house.");return true;}String base=op.equals("vote")?"votes.house."+week()+"."+h:"votes.emperor."+week();String b=base+".ballots."+p.getUniqueId();if(state.contains(b)){msg(p,"You already voted in this election.");return true;}state.set(b,c.getUniqueId().toString());String k=base+".tally."+c.getUniqueId();state.set(k,state.getInt(k)+1);state.set(base+".names."+c.getUniqueId(),c.getName());save();msg(p,"Vote recorded for "+c.getName()+".");return true;}
        // Only the current winner of the player's house vote may invade. The target must be a
        // different playable house, the trust must cover the cost (default 50000), and no invasion
        // may be running. The end time is minutes times 60000 ms, so the default 60 gives
        // 3,600,000 ms. The defense count and defender list reset for the new invasion.
        if(op.equals("invasion")){if(!p.getUniqueId().toString().equals(winnerId("votes.house."+week()+"."+h))){msg(p,"Only this week's elected leader may invade.");return true;}if(a.length<3||canon(a[2])==null||h.equalsIgnoreCase(a[2])){msg(p,"Specify another playable faction.");return true;}int cost=plugin.getConfig().getInt("politics.invasion-cost",50000);if(state.getLong("trust")<cost){msg(p,"Spacing Trust requires "+cost+" Solaris.");return true;}if(state.getLong("invasion.until",0)>System.currentTimeMillis()){msg(p,"An invasion is already active.");return true;}state.set("trust",state.getLong("trust")-cost);state.set("invasion.attacker",h);state.set("invasion.defender",canon(a[2]));state.set("invasion.until",System.currentTimeMillis()+plugin.getConfig().getLong("politics.invasion-minutes",60)*60000L);state.set("invasion.defenses",0);state.set("invasion.defenders",null);save();plugin.getServer().broadcastMessage(ChatColor.RED+"INVASION: "+h+" attacks "+canon(a[2])+"! Defenders: /dune politics defend");return true;}
        // Each defender counts once per invasion through the defenders map. When the count reaches
        // defenders-needed (default 5), setting until to 0 ends the invasion at once, and the
        // defender list is cleared.
        if(op.equals("defend")){if(state.getLong("invasion.until",0)<=System.currentTimeMillis()||!h.equalsIgnoreCase(state.getString("invasion.defender","")))msg(p,"Your house has no active defense.");else{String k="invasion.defenders."+p.getUniqueId();if(state.getBoolean(k))msg(p,"You have already contributed to this defense.");else{state.set(k,true);int n=state.getInt("invasion.defenses")+1;state.set("invasion.defenses",n);if(n>=plugin.getConfig().getInt("politics.defenders-needed",5)){plugin.getServer().broadcastMessage(ChatColor.GREEN+h+" has repelled the invasion!");state.set("invasion.until",0);state.set("invasion.defenders",null);}save();msg(p,"Defense contribution registered ("+n+").");}}return true;}
        // Each appointment can be made once per Emperor term, which is the same week and the same
        // Emperor ID. A different Emperor who takes the lead later in the week may appoint again,
        // overwriting the house.
        if(op.equals("steward")||op.equals("houseofwater")){String emperor=winnerId("votes.emperor."+week());if(emperor.isBlank()||!p.getUniqueId().toString().equals(emperor))msg(p,"Only the elected Emperor can appoint houses.");else if(a.length<3||canon(a[2])==null)msg(p,"Choose a playable faction.");else{String key=op.equals("steward")?"steward":"water";String path="appointments."+key;if(state.getLong(path+".week",-1)==week()&&emperor.equals(state.getString(path+".emperor","")))msg(p,"This appointment has already been made during your term.");else{state.set(path+".house",canon(a[2]));state.set(path+".week",week());state.set(path+".emperor",emperor);save();plugin.getServer().broadcastMessage(ChatColor.LIGHT_PURPLE+"IMPERIAL APPOINTMENT: "+canon(a[2])+(key.equals("steward")?" is now Steward of Dune (legal spice rights).":" is now House of Water (legal water rights)."));}}return true;}
        msg(p,"Unknown politics command.");return true;
    }
    /**
     * The highest tally wins, and ties go to the lexicographically smallest UUID string; tallies
     * {b:2, a:2, c:1} pick a. Candidates with zero votes never win, and no tally section gives "".
     */
    private String winnerId(String p){String path=p+".tally";if(state.getConfigurationSection(path)==null)return"";String best="";int n=0;for(String id:state.getConfigurationSection(path).getKeys(false)){int v=state.getInt(path+"."+id);if(v>n||(v==n&&id.compareTo(best)<0)){best=id;n=v;}}return best;}
    /**
     * Falls back to the raw UUID when no display name was stored.
     */
    private String winnerName(String p){String id=winnerId(p);return id.isEmpty()?"Not elected":state.getString(p+".names."+id,id);}
    /**
     * These are not synchronized, unlike the other public methods, but they still refresh before
     * reading.
     */
    public String leader(String h){refresh();return winnerName("votes.house."+week()+"."+h);}public String emperor(){refresh();return winnerName("votes.emperor."+week());}

    /**
     * Refreshes first so the website sees the same data the in-game commands use.
     */
    public synchronized Map<String,Object> websiteSnapshot(){refresh();return publicSnapshot(state,week());}
    /**
     * Applies the same appointment rules as appointed(), and also requires the stored house to be
     * an exact HOUSES name; otherwise it emits null. The map is a LinkedHashMap, so keys keep
     * insertion order.
     */
    static Map<String,Object> publicSnapshot(YamlConfiguration state,long week){Map<String,Object>s=new LinkedHashMap<>();s.put("type","dune_diplomacy");s.put("updatedAt",Instant.now().toString());s.put("electionWeek",week);List<Map<String,Object>>leaders=new ArrayList<>();for(String house:HOUSES){Map<String,Object>entry=new LinkedHashMap<>();entry.put("faction",house);entry.put("leader",publicWinnerName(state,"votes.house."+week+"."+house));leaders.add(entry);}s.put("leaders",leaders);String emperorPath="votes.emperor."+week,emperorId=recordWinnerId(state,emperorPath);s.put("emperor",publicWinnerName(state,emperorPath));for(String appointment:new String[]{"steward","water"}){String basePath="appointments."+appointment,house=state.getString(basePath+".house","");boolean valid=!emperorId.isBlank()&&state.getLong(basePath+".week",-1)==week&&emperorId.equals(state.getString(basePath+".emperor",""))&&Arrays.asList(HOUSES).contains(house);s.put(appointment.equals("steward")?"spiceSteward":"houseOfWater",valid?house:null);}return s;}
    /**
     * Returns null for no winner. Stored names not matching 1 to 32 letters, digits or underscores
     * are replaced with "Unknown player".
     */
    private static String publicWinnerName(YamlConfiguration state,String path){String id=recordWinnerId(state,path);if(id.isBlank())return null;String name=state.getString(path+".names."+id,"Unknown player");return name.matches("[A-Za-z0-9_]{1,32}")?name:"Unknown player";}
    /**
     * Same selection rule as winnerId, but it reads a given tree so it can stay static.
     */
    private static String recordWinnerId(YamlConfiguration state,String path){ConfigurationSection section=state.getConfigurationSection(path+".tally");if(section==null)return"";String best="";int n=0;for(String id:section.getKeys(false)){int value=section.getInt(id);if(value>n||(value==n&&id.compareTo(best)<0)){best=id;n=value;}}return best;}
}
