// Stand-in for a Paper 1.21.4 server: loads plugins from their plugin.yml on the classpath, dispatches
// events, commands and broadcasts, runs the tick scheduler and keeps worlds and players. Not Minecraft.
package standin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.*;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.BroadcastMessageEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;

public final class StandinServer implements Server, PluginManager, ServicesManager, Messenger {
    /** What a plugin's constructor reads while the server loads it, as a real plugin class loader hands it in. */
    public record Description(StandinServer server, String name, String resourceBase, File dataFolder, Set<String> commandNames) {
        public Map<String, PluginCommand> commands(Plugin owner) { Map<String, PluginCommand> m = new HashMap<>(); for (String n : commandNames) m.put(n, new PluginCommand(n, owner)); return m; }
    }
    public static final ThreadLocal<Description> LOADING = new ThreadLocal<>();
    private record Handler_(Listener listener, Method method, EventHandler info, Plugin plugin) {}

    public final File folder; public final Scheduler scheduler = new Scheduler(); public final List<String> log = new ArrayList<>(); public boolean echo;
    public final Console console = new Console();
    private final Map<String, StandinWorld> worlds = new LinkedHashMap<>();
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Handler_> handlers = new ArrayList<>();
    private final Map<Class<?>, RegisteredServiceProvider<?>> services = new HashMap<>();
    private final Set<String> outgoing = new HashSet<>();
    private final Map<UUID, PlayerImpl> players = new LinkedHashMap<>();

    public StandinServer(File folder, String... worldNames) { this.folder = folder; folder.mkdirs(); Bukkit.setServer(this); for (String n : worldNames) worlds.put(n, new StandinWorld(this, n)); }

    // --- plugins ---
    public Plugin load(String pluginYml) {
        YamlConfiguration yml = new YamlConfiguration();
        try (var in = getClass().getClassLoader().getResourceAsStream(pluginYml)) { yml.loadFromString(new String(Objects.requireNonNull(in, pluginYml).readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)); } catch (Exception ex) { throw new IllegalStateException("Cannot read " + pluginYml, ex); }
        String name = yml.getString("name"); Set<String> commandNames = new HashSet<>(); ConfigurationSection cmds = yml.getConfigurationSection("commands");
        // Only command names are registered here, and aliases declared in plugin.yml are not,
        // unlike Paper.
        if (cmds != null) for (String c : cmds.getKeys(false)) commandNames.add(c.toLowerCase());
        LOADING.set(new Description(this, name, pluginYml.substring(0, pluginYml.lastIndexOf('/') + 1), new File(folder, "plugins/" + name), commandNames));
        try { Plugin plugin = (Plugin) Class.forName(yml.getString("main")).getDeclaredConstructor().newInstance(); plugins.put(name, plugin); for (String c : commandNames) commands.put(c, ((JavaPlugin) plugin).getCommand(c)); return plugin; }
        catch (ReflectiveOperationException ex) { throw new IllegalStateException("Could not load " + pluginYml, ex); } finally { LOADING.remove(); }
    }
    public Plugin enable(String pluginYml) { Plugin p = load(pluginYml); newLogger("Server").info("Enabling " + p.getName()); ((JavaPlugin) p).setEnabled(true); return p; }
    public void stop() { List<Plugin> all = new ArrayList<>(plugins.values()); Collections.reverse(all); for (Plugin p : all) disablePlugin(p); }
    public Logger newLogger(String name) {
        Logger l = Logger.getAnonymousLogger(); l.setUseParentHandlers(false);
        l.addHandler(new Handler() { @Override public void publish(LogRecord r) { String line = "[" + r.getLevel() + "] [" + name + "] " + r.getMessage(); log.add(line); if (echo) System.out.println(line); } @Override public void flush() {} @Override public void close() {} });
        return l;
    }
    @Override public Plugin getPlugin(String name) { return plugins.get(name); }
    @Override public boolean isPluginEnabled(String name) { Plugin p = plugins.get(name); return p != null && p.isEnabled(); }
    @Override public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return; newLogger("Server").info("Disabling " + plugin.getName());
        try { ((JavaPlugin) plugin).setEnabled(false); } catch (RuntimeException ex) { newLogger("Server").log(Level.SEVERE, "Error disabling " + plugin.getName() + ": " + ex); }
        // The plugin's messaging channels stay registered and no PluginDisableEvent is fired,
        // whereas Paper does both on disable.
        handlers.removeIf(h -> h.plugin() == plugin); scheduler.cancelTasks(plugin); services.values().removeIf(r -> r.getPlugin() == plugin);
    }
    @Override public void registerEvents(Listener listener, Plugin plugin) {
        // Paper throws IllegalPluginAccessException here rather than IllegalStateException.
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        // Only public methods are scanned, so a private @EventHandler is never registered, whereas
        // Paper also registers the listener class's own non-public handlers.
        for (Method m : listener.getClass().getMethods()) { EventHandler info = m.getAnnotation(EventHandler.class); if (info != null && m.getParameterCount() == 1 && Event.class.isAssignableFrom(m.getParameterTypes()[0])) { m.setAccessible(true); handlers.add(new Handler_(listener, m, info, plugin)); } }
        handlers.sort(Comparator.comparing(h -> h.info().priority()));
    }
    @Override public void callEvent(Event event) {
        for (Handler_ h : new ArrayList<>(handlers)) {
            // A handler is matched by instanceof, so one taking a supertype such as PlayerEvent
            // receives every subclass, whereas Paper refuses to register a handler whose event
            // class has no handler list of its own.
            if (!h.method().getParameterTypes()[0].isInstance(event) || !h.plugin().isEnabled()) continue;
            if (h.info().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try { h.method().invoke(h.listener(), event); }
            catch (InvocationTargetException ex) { newLogger("Server").log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + h.plugin().getName() + ": " + ex.getCause(), ex.getCause()); }
            catch (IllegalAccessException ex) { throw new IllegalStateException(ex); }
        }
    }
    public <T extends Event> T fire(T event) { callEvent(event); return event; }
    /**
     * Only the last registered provider per service is kept and priority is ignored, whereas Paper
     * keeps all providers and getRegistration returns the one with the highest priority.
     */
    @Override public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) { services.put(service, new RegisteredServiceProvider<>(service, provider, priority, plugin)); }
    @SuppressWarnings("unchecked") @Override public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) { return (RegisteredServiceProvider<T>) services.get(service); }
    @Override public void registerOutgoingPluginChannel(Plugin plugin, String channel) { outgoing.add(plugin.getName() + "|" + channel); }
    @Override public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) { return outgoing.contains(plugin.getName() + "|" + channel); }

    // --- commands and chat ---
    @Override public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" ", -1); String label = parts[0].toLowerCase(); Command command = commands.get(label);
        if (command == null) { sender.sendMessage("Unknown or incomplete command, see below for error"); return false; }
        try { return command.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length)); }
        catch (RuntimeException ex) { sender.sendMessage("An internal error occurred while attempting to perform this command"); newLogger("Server").log(Level.SEVERE, "Command exception: /" + commandLine + ": " + ex, ex); return false; }
    }
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1); Command command = commands.get(parts[0].toLowerCase());
        return command == null ? List.of() : command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }
    @Override public int broadcastMessage(String message) {
        Set<CommandSender> recipients = new LinkedHashSet<>(getOnlinePlayers()); recipients.add(console);
        BroadcastMessageEvent event = fire(new BroadcastMessageEvent(false, message, recipients));
        if (event.isCancelled()) return 0; for (CommandSender r : event.getRecipients()) r.sendMessage(event.getMessage()); return event.getRecipients().size();
    }
    @Override public ConsoleCommandSender getConsoleSender() { return console; }
    public final class Console implements ConsoleCommandSender {
        public final List<String> messages = new ArrayList<>();
        @Override public void sendMessage(String message) { messages.add(message); if (echo) System.out.println("[console] " + message); }
        @Override public String getName() { return "CONSOLE"; }
        @Override public boolean hasPermission(String name) { return true; }
        @Override public boolean isOp() { return true; }
    }

    // --- worlds, players, entities ---
    @Override public World getWorld(String name) { return worlds.get(name); }
    public Collection<StandinWorld> worlds() { return worlds.values(); }
    public PlayerImpl join(String name, boolean op) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        PlayerImpl p = players.computeIfAbsent(id, k -> new PlayerImpl(this, name, k, worlds.values().iterator().next().getSpawnLocation()));
        // Only PlayerJoinEvent is fired, and none of the login events Paper fires before join.
        p.setOp(op); p.online = true; p.world().add(p); callEvent(new PlayerJoinEvent(p, name + " joined the game")); return p;
    }
    public void quit(PlayerImpl p) { if (!p.online) return; callEvent(new PlayerQuitEvent(p, p.getName() + " left the game")); p.online = false; p.world().entities.remove(p); }
    @Override public Collection<? extends Player> getOnlinePlayers() { return players.values().stream().filter(p -> p.online).toList(); }
    @Override public Player getPlayer(UUID id) { PlayerImpl p = players.get(id); return p != null && p.online ? p : null; }
    @Override public Player getPlayerExact(String name) { return players.values().stream().filter(p -> p.online && p.getName().equalsIgnoreCase(name)).findFirst().orElse(null); }
    @Override public OfflinePlayer getOfflinePlayer(UUID id) { PlayerImpl p = players.get(id); return p != null ? p : new OfflinePlayer() {
        public String getName() { return null; } public UUID getUniqueId() { return id; } public boolean isOnline() { return false; } public boolean isOp() { return false; } }; }
    @Override public Entity getEntity(UUID uuid) { for (StandinWorld w : worlds.values()) for (Entity e : w.entities) if (e.getUniqueId().equals(uuid)) return e; return null; }
    @Override public Inventory createInventory(InventoryHolder owner, int size, String title) { return new Inventories.Simple(owner, size, title); }
    /** Advances the server by the given number of ticks: entities age and burn, then due tasks run. */
    public void tick(int ticks) { for (int i = 0; i < ticks; i++) { for (StandinWorld w : worlds.values()) w.tick(); scheduler.tick(); } }

    @Override public PluginManager getPluginManager() { return this; }
    @Override public Scheduler getScheduler() { return scheduler; }
    @Override public ServicesManager getServicesManager() { return this; }
    @Override public Messenger getMessenger() { return this; }
}
