// Stand-in for Paper 1.21.4's API: only the members DuneCore and its stand-in server call.
package org.bukkit.plugin;

public class RegisteredServiceProvider<T> {
    private final Class<T> service; private final Plugin plugin; private final T provider; private final ServicePriority priority;
    public RegisteredServiceProvider(Class<T> service, T provider, ServicePriority priority, Plugin plugin) { this.service = service; this.provider = provider; this.priority = priority; this.plugin = plugin; }
    public Plugin getPlugin() { return plugin; }
    public T getProvider() { return provider; }
}
