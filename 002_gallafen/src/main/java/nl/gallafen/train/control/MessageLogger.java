/*
 * Moves a controller's logged messages from whatever thread logs them to one low-priority worker
 * thread, which passes them one at a time to the listener given at construction. enqueue only adds
 * to a queue with no set bound, so callers never block. setLogging(true) starts the worker once,
 * and setLogging(false) stops it and drops it. Messages queued while no worker runs wait in the
 * queue until one starts.
 */
package nl.gallafen.train.control;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;
import java.util.logging.Logger;

import nl.gallafen.concurrent.Worker;
import nl.gallafen.train.bytes.BlockFactory;
import nl.gallafen.train.bytes.TimedFrame;
import nl.gallafen.train.cache.bytes.ByteSlice;
import nl.gallafen.util.priority.Priority;

public final class MessageLogger {
  private static final Logger LOG = Logger.getLogger(MessageLogger.class.getName());

  private final Controller controller;

  private final Consumer<TimedFrame> listener;
  private final BlockingQueue<TimedFrame> queue;
  /**
   * Guarded by this object's lock; null while logging is off.
   */
  private Worker worker;
  /**
   * Makes the bytes of a logged message into message data; plain byte slices unless the
   * controller sets its own kind of message.
   */
  private BlockFactory sink = (data, start, endExclusive) -> ByteSlice.copyOfRange(data, start, endExclusive - start);

  public MessageLogger(final Controller controller, final Consumer<TimedFrame> listener) {
    this.controller = controller;
    this.listener = listener;
    this.queue = new LinkedBlockingQueue<>();
  }

  public synchronized void stop() {
    if (worker != null) {
      worker.stop();
    }
  }

  public synchronized void setLogging(final boolean logging) {
    if (logging) {
      if (worker == null) {
        final String name = controller.getName() + " message logger";
        worker = new Worker(name, Priority.LOW, this::processNext);
        worker.start();
      }
    } else {
      if (worker != null) {
        worker.stop();
        worker = null;
      }
    }
  }

  private boolean processNext() {
    try {
      // take blocks until a message arrives, so an idle worker waits here instead of spinning.
      final TimedFrame message = queue.take();
      listener.accept(message);
      return true;
    } catch (final InterruptedException e) {
      // Restores the interrupt status that take cleared, so code further up can see it, and then
      // falls through to return false.
      Thread.currentThread().interrupt();
    } catch (final Throwable e) {
      LOG.severe("Runtime exception: " + e);
      e.printStackTrace();
    }
    return false;
  }

  public BlockFactory getSink() {
    return sink;
  }

  public void enqueue(final TimedFrame message) {
    queue.offer(message);
  }
}
