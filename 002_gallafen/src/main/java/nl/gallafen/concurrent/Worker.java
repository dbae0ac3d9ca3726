package nl.gallafen.concurrent;

import java.util.function.BooleanSupplier;

import nl.gallafen.util.priority.Priority;

/**
 * Runs a step over and over on a named background thread, until the step returns false or the
 * worker is stopped. A stopped worker is not started again.
 */
public final class Worker {

  private final Thread thread;
  private volatile boolean running;
  private boolean stopped;

  public Worker(final String name, final Priority priority, final BooleanSupplier step) {
    thread = new Thread(() -> {
      while (running && step.getAsBoolean()) {
        // each step does its own work and waiting
      }
      running = false;
    }, name);
    thread.setDaemon(true);
    thread.setPriority(priority.getLevel());
  }

  public synchronized void start() {
    if (!stopped && thread.getState() == Thread.State.NEW) {
      running = true;
      thread.start();
    }
  }

  /**
   * Asks the thread to end after its current step; a step that waits is interrupted.
   */
  public synchronized void stop() {
    stopped = true;
    running = false;
    thread.interrupt();
  }
}
