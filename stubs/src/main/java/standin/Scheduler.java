// Stand-in for the Paper 1.21.4 scheduler: tasks run on the ticks the stand-in server advances.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public final class Scheduler implements BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>(); private long now; private int ids;
    private final class Task implements BukkitTask {
        final int id = ++ids; final Plugin owner; final Runnable body; final long period; long next; boolean cancelled;
        Task(Plugin owner, Runnable body, long delay, long period) { this.owner = owner; this.body = body; this.period = period; this.next = now + Math.max(1, delay); }
        public boolean isCancelled() { return cancelled; } public void cancel() { cancelled = true; tasks.remove(this); }
    }
    private BukkitTask add(Plugin plugin, Runnable task, long delay, long period) {
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
        Task t = new Task(plugin, task, delay, period); tasks.add(t); return t;
    }
    @Override public BukkitTask runTask(Plugin plugin, Runnable task) { return add(plugin, task, 0, -1); }
    @Override public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return add(plugin, task, delay, -1); }
    /**
     * A period of -1 or below repeats every tick here, whereas Paper runs such a task once and
     * turns only a zero period into one tick.
     */
    @Override public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return add(plugin, task, delay, Math.max(1, period)); }
    @Override public void cancelTasks(Plugin plugin) { for (Task t : new ArrayList<>(tasks)) if (t.owner == plugin) t.cancel(); }
    void tick() {
        now++;
        List<Task> due = tasks.stream().filter(t -> t.next <= now).sorted(Comparator.comparingLong((Task t) -> t.next).thenComparingInt(t -> t.id)).toList();
        for (Task t : due) {
            if (t.cancelled) continue;
            if (t.period > 0) t.next = now + t.period; else tasks.remove(t);
            try { t.body.run(); } catch (RuntimeException ex) { ((StandinServer) Bukkit.getServer()).newLogger("Server").log(Level.WARNING, "Task #" + t.id + " for " + t.owner.getName() + " generated an exception: " + ex, ex); }
        }
    }
}
