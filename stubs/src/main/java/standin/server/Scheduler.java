// The stand-in server's scheduler (org.bukkit.scheduler.BukkitScheduler): time moves only when the server settles after an input line.
package standin.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Sync tasks run on the main thread; async ones on a worker thread, one at a time and awaited, so that output
 * keeps its order. Settling advances time only while work is due within {@link #LOOKAHEAD} ticks; repeating
 * tasks keep it going for at most {@link #REPEAT_BUDGET} ticks, so long timers wait for `wait <ticks>`.
 */
final class Scheduler implements BukkitScheduler {
    static final long LOOKAHEAD = 20, REPEAT_BUDGET = 100;
    private final List<Task> tasks = new ArrayList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Async worker");
        t.setDaemon(true);
        return t;
    });
    private int nextId = 1;
    long tick;

    final class Task implements BukkitTask {
        final int id;
        final Plugin owner;
        final Runnable run;
        final boolean sync;
        final long period;
        long due;
        volatile boolean cancelled;

        Task(Plugin owner, Runnable run, boolean sync, long delay, long period) {
            this.id = nextId++;
            this.owner = owner;
            this.run = run;
            this.sync = sync;
            this.due = tick + Math.max(0, delay);
            this.period = period;
        }

        @Override public int getTaskId() { return id; }
        @Override public Plugin getOwner() { return owner; }
        @Override public boolean isSync() { return sync; }
        @Override public boolean isCancelled() { return cancelled; }
        @Override public void cancel() { cancelled = true; }
    }

    private synchronized Task add(Plugin plugin, Runnable run, boolean sync, long delay, long period) {
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
        Task task = new Task(plugin, run, sync, delay, period < 0 ? -1 : Math.max(1, period));
        tasks.add(task);
        return task;
    }

    @Override public BukkitTask runTask(Plugin p, Runnable r) { return add(p, r, true, 0, -1); }
    @Override public BukkitTask runTaskAsynchronously(Plugin p, Runnable r) { return add(p, r, false, 0, -1); }
    @Override public BukkitTask runTaskLater(Plugin p, Runnable r, long delay) { return add(p, r, true, delay, -1); }
    @Override public BukkitTask runTaskTimer(Plugin p, Runnable r, long delay, long period) { return add(p, r, true, delay, period); }
    @Override public BukkitTask runTaskTimerAsynchronously(Plugin p, Runnable r, long delay, long period) { return add(p, r, false, delay, period); }
    @Override public synchronized void cancelTasks(Plugin plugin) { tasks.forEach(t -> { if (t.owner == plugin) t.cancel(); }); }

    /** The earliest pending task, due by {@code limit}; repeating ones only when {@code repeating}. */
    private synchronized Task next(long limit, boolean repeating) {
        tasks.removeIf(t -> t.cancelled);
        return tasks.stream().filter(t -> t.due <= limit && (repeating || t.period < 0))
            .min(Comparator.comparingLong((Task t) -> t.due).thenComparingInt(t -> t.id)).orElse(null);
    }

    /** Runs every task due now, including those they schedule for now. */
    void runDue() {
        Task task;
        while ((task = next(tick, true)) != null) {
            synchronized (this) {
                if (task.period < 0) tasks.remove(task); else task.due += task.period;
            }
            Task t = task;
            Runnable guarded = () -> {
                try {
                    t.run.run();
                } catch (Throwable e) {
                    t.owner.getLogger().log(Level.WARNING, "Task #" + t.id + " for " + t.owner.getName() + " generated an exception", e);
                }
            };
            if (t.sync) {
                guarded.run();
            } else {
                try {
                    worker.submit(guarded).get();
                } catch (InterruptedException | ExecutionException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Runs until no work is due soon (see the class comment). */
    void settle() {
        long start = tick;
        while (true) {
            runDue();
            Task next = next(tick + LOOKAHEAD, tick - start < REPEAT_BUDGET);
            if (next == null) return;
            tick = Math.max(tick, next.due);
        }
    }

    /** `wait <ticks>`: everything due in that time runs, then the server settles. */
    void advance(long ticks) {
        long target = tick + ticks;
        Task next;
        while (true) {
            runDue();
            if ((next = next(target, true)) == null) break;
            tick = Math.max(tick + 1, next.due);
        }
        tick = target;
        settle();
    }
}
