package nl.gallafen.train.motorola;

import java.io.IOException;
import java.util.logging.Logger;

import nl.gallafen.train.control.PacketRefreshQueue;
import nl.gallafen.train.control.BusConfig;
import nl.gallafen.train.control.Message;
import nl.gallafen.train.control.MessageListener;
import nl.gallafen.train.control.MessageQueue;
import nl.gallafen.train.control.SlotTable;
import nl.gallafen.util.Sleeper;
import nl.gallafen.util.concurrent.Priority;
import nl.gallafen.util.concurrent.Threads;

/**
 * Generator sends Motorola messages for a Motorola interface. It puts the messages on the connection.
 *
 */
public final class MotorolaMessageGenerator implements MessageListener {

  private static final Logger LOG = Logger.getLogger(MotorolaMessageGenerator.class.getName());

  /**
   * Idle time within the generator loop in milliseconds.
   */
  private static final int IDLE_MILLIS = 5;

  private final BusConfig errorHandler;
  private final MotorolaConnection connection;

  private final SlotTable locoQueue;
  private final PacketRefreshQueue idleQueue;
  private final MessageQueue accessoryQueue;
  private final MessageQueue functionQueue;

  private final Thread thread;

  private volatile boolean running;

  /**
   * Creates an instance of the generator for sending Motorola messages. Call start to actually run the generator
   * within its own high priority thread.
   *
   * @param connection connection to use for sending the messages
   * @param errorHandler handler for I/O errors
   */
  public MotorolaMessageGenerator(MotorolaConnection connection, BusConfig errorHandler) {
    this.errorHandler = errorHandler;
    this.connection = connection;
    // 80 slots, with slot 1 skipped as passed to the slot array.
    locoQueue = new MotorolaSlotQueue(80, true);
    idleQueue = PacketRefreshQueue.create();
    accessoryQueue = MessageQueue.create();
    functionQueue = MessageQueue.create();
    // The thread is created here but only started by start().
    thread = Threads.create("Motorola generator thread", Priority.HIGH, this::runLoop);
  }

  private void runLoop() {
    // Loops until stop() interrupts the thread; running only gates sending.
    while (!thread.isInterrupted()) {
      sendNext();
    }
  }

  /**
   * Sends the next command from the queue.
   */
  private void sendNext() {
    if (running) {
      MotorolaMessage message = nextMessage();
      if (message != null) {
        long ct = System.nanoTime();
        try {
          if (!connection.queue(message)) {
            LOG.warning("Generator message could not be queued");
          }
        } catch (IOException ex) {
          errorHandler.handleError(ex);
        }
        // Sleeps for what is left of the message duration after the time spent queuing, so
        // messages are spaced by their length on the track; the elapsed nanoseconds are converted
        // to micros.
        Sleeper.sleepMicros(message.getDuration() - (int) (System.nanoTime() - ct) / 1000);
        return;
      }
    }
    Sleeper.sleepMillis(IDLE_MILLIS);
  }

  public void start() {
    thread.start();
  }

  public void setRunning(boolean on) {
    running = on;
  }

  /**
   * Enqueues a message in the queue for its type.
   *
   * @param message message to queue
   */
  public synchronized void enqueue(MotorolaMessage message) {
    // Accessory messages go to functionQueue and all others to accessoryQueue; nextMessage relies
    // on this same crossed naming.
    if (message.getType().isAccessory()) {
      functionQueue.offer(message);
    } else {
      accessoryQueue.offer(message);
    }
  }

  /**
   * Returns the next message to send: first the queued non-accessory messages, then the queued accessory messages,
   * then the refresh queue and finally the slot queue.
   *
   * @return message, `null` if queue empty
   */
  private synchronized MotorolaMessage nextMessage() {
    MotorolaMessage m = (MotorolaMessage) accessoryQueue.poll();
    if (m != null) {
      // Sent messages from accessoryQueue are fed to the slot table, with command byte 2, for
      // later merging.
      locoQueue.update(m.withAddress(2));
      return m;
    }
    if ((m = (MotorolaMessage) functionQueue.poll()) != null) {
      // Messages from functionQueue are put back on the refresh queue with command byte 2.
      idleQueue.offer(m.withAddress(2));
      return m;
    }
    m = (MotorolaMessage) idleQueue.poll();
    if (m != null) {
      return m;
    }
    // Only when all queues are empty does the slot table supply a message; it may also return
    // null.
    return (MotorolaMessage) locoQueue.pollMessage();
  }

  /**
   * Clears the queued messages for the indicated address.
   *
   * @param locoAddress address to clear
   */
  public synchronized void clearAddress(int locoAddress) {
    accessoryQueue.clear(locoAddress);
    // The return value of isBusy is not used here.
    locoQueue.isBusy(locoAddress);
  }

  public void stop() {
    thread.interrupt();
  }

  @Override
  public void enqueue(Message e) {
    // Entry point for MessageListener; the message must be a MotorolaMessage or the cast throws.
    enqueue((MotorolaMessage) e);
  }

}
