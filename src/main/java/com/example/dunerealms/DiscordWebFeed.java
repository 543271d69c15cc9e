/*
 * Sends two kinds of data to Discord through DiscordSRV console commands. Each server broadcast
 * goes out as a one-line news message, and timed jobs post compressed JSON snapshots of exchange
 * and diplomacy state. All output passes through send, which reads a channel ID from config and
 * drops the message when the ID is not 17 to 22 digits. Snapshots are posted only when the local
 * planet is arrakis, split by encode into tagged, numbered parts.
 */
package com.example.dunerealms;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.server.BroadcastMessageEvent;

/** Mirrors server broadcasts and website snapshots to Discord channels through DiscordSRV. */
final class DiscordWebFeed implements Listener {
  /**
   * serializeNulls writes null fields as explicit nulls instead of leaving them out of snapshots.
   */
  private final DuneCore plugin; private final Gson gson=new GsonBuilder().serializeNulls().create();
  DiscordWebFeed(DuneCore plugin){this.plugin=plugin;} void start(){Bukkit.getPluginManager().registerEvents(this,plugin);
    // First run after 200 ticks, then every 1200; at the standard 20 ticks per second that is 10
    // seconds, then each minute.
    Bukkit.getScheduler().runTaskTimer(plugin,()->{exchange();diplomacy();},200L,1200L);}
  /**
   * Both the config flag and a running DiscordSRV are required; every sending path calls this
   * again, so disabling either stops output.
   */
  boolean enabled(){return plugin.getConfig().getBoolean("website.discord.enabled",false)&&Bukkit.getPluginManager().isPluginEnabled("DiscordSRV");}
  /**
   * MONITOR with ignoreCancelled sees only broadcasts that went through; async ones are moved to
   * the main thread before a command is dispatched.
   */
  @EventHandler(priority=EventPriority.MONITOR,ignoreCancelled=true) public void broadcast(BroadcastMessageEvent event){if(!enabled())return;String message=event.getMessage();if(event.isAsynchronous())Bukkit.getScheduler().runTask(plugin,()->news(message));else news(message);}
  /**
   * Newlines become spaces so the whole message stays one console command, and the text is cut to
   * 1600 characters before the planet tag is added.
   */
  void news(String raw){if(!enabled())return;String message=ChatColor.stripColor(raw).replace('\n',' ').replace('\r',' ');if(message.isBlank())return;String planet=plugin.getConfig().getString("network.local-planet","arrakis");send("news-channel-id","["+planet+"] "+message.substring(0,Math.min(1600,message.length())));}
  /**
   * Snapshot errors, including the size limits thrown by encode, are logged and that run is
   * skipped.
   */
  private void exchange(){if(!enabled())return;if(!plugin.getConfig().getString("network.local-planet","arrakis").equalsIgnoreCase("arrakis"))return;try{for(String part:encode(gson.toJson(plugin.websiteExchangeSnapshot())))send("exchange-channel-id",part);}catch(IOException|IllegalArgumentException e){plugin.getLogger().warning("Website exchange snapshot skipped: "+e.getMessage());}}
  /**
   * The content is appended to the command as-is, after the channel ID.
   */
  private void send(String key,String content){String channel=plugin.getConfig().getString("website.discord."+key,"");if(!channel.matches("[0-9]{17,22}"))return;Bukkit.dispatchCommand(Bukkit.getConsoleSender(),"discordsrv broadcast #"+channel+" "+content);} 
  static List<String> encode(String json)throws IOException{return encode(json,"DUNE_EXCHANGE");}
  /**
   * politics() may return null, in which case no diplomacy snapshot is sent.
   */
  private void diplomacy(){if(!enabled()||plugin.politics()==null)return;if(!plugin.getConfig().getString("network.local-planet","arrakis").equalsIgnoreCase("arrakis"))return;try{for(String part:encode(gson.toJson(plugin.politics().websiteSnapshot()),"DUNE_DIPLOMACY"))send("diplomacy-channel-id",part);}catch(IOException|IllegalArgumentException e){plugin.getLogger().warning("Website diplomacy snapshot skipped: "+e.getMessage());}}
  /** Gzips and base64-encodes a snapshot, split into numbered parts that fit in Discord messages. */
  static List<String> encode(String json,String prefix)throws IOException{if(!prefix.equals("DUNE_EXCHANGE")&&!prefix.equals("DUNE_DIPLOMACY"))throw new IllegalArgumentException("Unsupported website snapshot type");byte[] data=json.getBytes(StandardCharsets.UTF_8);if(data.length>2_000_000)throw new IllegalArgumentException("Market exceeds the supported 2 MB snapshot limit");ByteArrayOutputStream raw=new ByteArrayOutputStream();try(GZIPOutputStream zip=new GZIPOutputStream(raw)){zip.write(data);}String encoded=Base64.getEncoder().encodeToString(raw.toByteArray());int limit=1700,parts=(encoded.length()+limit-1)/limit;if(parts>90)throw new IllegalArgumentException("Market exceeds 90 Discord snapshot parts");String id=UUID.randomUUID().toString();List<String>messages=new ArrayList<>();for(int i=0;i<parts;i++)messages.add(prefix+" "+id+" "+(i+1)+"/"+parts+" "+encoded.substring(i*limit,Math.min((i+1)*limit,encoded.length())));return messages;
    }
}
