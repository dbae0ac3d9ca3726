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
  private volatile boolean running;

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
    schedule(delay, period, task);
  }

  /**
   * Runs a further task on the timer's thread, first after one period, then every period (in
   * milliseconds), until stop().
   */
  public void schedule(final int period, final Runnable other) {
    schedule(period, period, other);
  }

  private synchronized void schedule(final int delay, final int period, final Runnable other) {
    if (executor == null) {
      executor = Executors.newSingleThreadScheduledExecutor(r -> {
        final Thread thread = new Thread(r, name);
        thread.setPriority(priority.getLevel());
        thread.setDaemon(true);
        return thread;
      });
    }
    executor.scheduleAtFixedRate(() -> runTask(other), delay, period, TimeUnit.MILLISECONDS);
  }

  /**
   * Runs the task first after one period, then every period (in milliseconds).
   */
  public void start(final int period) {
    start(period, period);
  }

  private void runTask(final Runnable run) {
    running = true;
    try {
      run.run();
    } catch (RuntimeException e) {
      LOG.severe(name + ": " + e);
    } finally {
      running = false;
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

  /**
   * Ends the runs as stop() does, then waits up to the timeout (in milliseconds) for a run that is
   * going on to finish.
   */
  public void stop(final int timeout) {
    final ScheduledExecutorService running;
    synchronized (this) {
      running = executor;
      stop();
    }
    if (running != null) {
      try {
        running.awaitTermination(timeout, TimeUnit.MILLISECONDS);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }

  /**
   * True while a run of the task is going on.
   */
  public boolean isActive() {
    return running;
  }

  /**
   * True while the timer is not started, or stopped again.
   */
  public synchronized boolean isIdle() {
    return executor == null;
  }
}
