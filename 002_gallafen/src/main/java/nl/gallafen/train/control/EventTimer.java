package nl.gallafen.train.control;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import nl.gallafen.util.priority.Priority;

/**
 * Runs a task again and again on a thread of its own, at a fixed period, from start() until
 * stop(). The thread carries the timer's name and priority.
 */
public final class EventTimer {
  private static final Logger LOG = Logger.getLogger(EventTimer.class.getName());

  private final String name;
  private final Priority priority;
  private final Runnable task;
  private ScheduledExecutorService executor;

  public EventTimer(final String name, final Runnable task) {
    this(name, Priority.DEFAULT, task);
  }

  public EventTimer(final String name, final Priority priority, final Runnable task) {
    this.name = name;
    this.priority = priority;
    this.task = task;
  }

  /**
   * Runs the task first after the delay, then every period (both in milliseconds). A timer that
   * runs already is restarted. An exception of the task is logged; the next run takes place.
   */
  public synchronized void start(final int delay, final int period) {
    stop();
    executor = Executors.newSingleThreadScheduledExecutor(r -> {
      final Thread thread = new Thread(r, name);
      thread.setPriority(priority.getLevel());
      thread.setDaemon(true);
      return thread;
    });
    executor.scheduleAtFixedRate(this::runTask, delay, period, TimeUnit.MILLISECONDS);
  }

  private void runTask() {
    try {
      task.run();
    } catch (RuntimeException e) {
      LOG.severe(name + ": " + e);
    }
  }

  /**
   * Ends the runs; a run that is going on finishes. Stopping a timer that does not run does
   * nothing.
   */
  public synchronized void stop() {
    if (executor != null) {
      executor.shutdown();
      executor = null;
    }
  }
}
