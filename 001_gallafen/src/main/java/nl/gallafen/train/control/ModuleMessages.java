package nl.gallafen.train.control;

import java.util.ArrayDeque;
import java.util.Queue;

import nl.gallafen.train.data.Message;

/**
 * The queue of requests for one module on a bus; when no request waits, the module is polled.
 */
public abstract class ModuleMessages {

  private final int address;
  private final boolean slave;
  private final Queue<Object> requests = new ArrayDeque<>();

  protected ModuleMessages(int address, boolean slave) {
    this.address = address;
    this.slave = slave;
  }

  public final int getAddress() {
    return address;
  }

  public final boolean isSlave() {
    return slave;
  }

  public final synchronized void addRequest(Object request) {
    requests.add(request);
  }

  /**
   * Builds the message for the next waiting request, or the poll message when none waits.
   */
  public final Message nextMessage(boolean positive) {
    Object request;
    synchronized (this) {
      request = requests.poll();
    }
    return buildMessage(positive, request);
  }

  /**
   * Builds the message for a request; a null request means a plain poll.
   */
  protected abstract Message buildMessage(boolean positive, Object request);
}
