/*
 * Encoders add messages through enqueue into one of two packet queues, and the generator thread
 * takes them in pollNext under the same lock, so producer threads and the generator thread never
 * touch the queues at once. A message taken from the first queue is also stored in its protocol's
 * refresh buffer, and one taken from the second queue in its protocol's accessory refresh queue,
 * which keeps it for the refresh cycle. After each send the thread sleeps out the rest of the
 * message's duration, which paces the output. Nothing is sent until start begins the thread and
 * setRunning(true) is given; stop interrupts the thread.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.accessory.IoErrorCallback;
import java.io.IOException;
import java.util.logging.Logger;

import nl.gallafen.train.dcc.DccBuffer;
import nl.gallafen.train.dcc.DccPacket;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.motorola.MotorolaBuffer;
import nl.gallafen.train.motorola.MotorolaPacket;
import nl.gallafen.util.Sleeper;
import nl.gallafen.util.concurrent.Priority;
import nl.gallafen.util.concurrent.Threads;

/**
 * Sends generator messages one at a time from a single thread. When no
 * new messages are queued, it cycles through the DCC and Motorola refresh
 * buffers.
 */
public final class MultiGenerator implements PacketSink {
  private static final Logger LOG = Logger.getLogger(MultiGenerator.class.getName());

  /**
   * Milliseconds the thread sleeps when not running or when no message is available, so the loop
   * does not spin.
   */
  private static final int IDLE_SLEEP_MS = 6;

  private final IoErrorCallback listener;
  private final ItemFilter sender;
  private final Thread thread;

  /**
   * Volatile because setRunning writes it from other threads while the generator thread reads it
   * without the lock.
   */
  private volatile boolean running;

  private final PacketQueue highPriorityQueue;
  private final PacketQueue lowPriorityQueue;

  private final Buffer dccQueue;
  private final Buffer motorolaQueue;
  private final AccessoryRefreshQueue dccPriority;
  private final AccessoryRefreshQueue motorolaPriority;

  /**
   * The refresh buffer being cycled; it starts at the DCC buffer and only selectQueue changes it.
   */
  private Buffer activeQueue;

  public MultiGenerator(final ItemFilter sender, final IoErrorCallback listener) {
    this.listener = listener;
    this.sender = sender;

    this.dccQueue = new DccBuffer(32, false);
    this.motorolaQueue = new MotorolaBuffer(80, false);

    activeQueue = dccQueue;
    dccPriority = AccessoryRefreshQueue.create();
    motorolaPriority = AccessoryRefreshQueue.create();

    highPriorityQueue = PacketQueue.create();
    lowPriorityQueue = PacketQueue.create();

    // The thread runs runLoop until interrupted, but it is only created here; start begins it.
    thread = Threads.create("Multi generator thread", Priority.HIGH, this::runLoop);
  }

  private void runLoop() {
    while (!thread.isInterrupted()) {
      generateOne();
    }
  }

  private void generateOne() {
    GeneratorMessage packet;

    // When not running, pollNext is never called, so queued messages stay queued rather than being
    // dropped.
    if (!running || ((packet = pollNext()) == null)) {
      Sleeper.sleepMillis(IDLE_SLEEP_MS);
    } else {
      // The start time is taken before the send so the sleep below subtracts the time the send
      // took; a duration of 5000 µs with a send of 1200 µs leaves 3800 µs of sleep.
      final long startNanos = System.nanoTime();

      try {
        // A rejected message only logs a warning, and an IOException goes to the error callback;
        // in both cases the pacing sleep still follows and the loop goes on.
        if (!sender.accepts(packet)) {
          LOG.warning("Generator message could not be queued");
        }
      } catch (final IOException e) {
        listener.onIoError(e);
      }

      // Sleep remaining duration
      Sleeper.sleepMicros(packet.getDuration() - (int) (System.nanoTime() - startNanos) / 1000);
    }
  }

  public void start() {
    thread.start();
  }

  public void setRunning(final boolean value) {
    running = value;
  }

  @Override
  public synchronized void enqueue(final GeneratorMessage packet) {
    if (packet.getPriority().isHigh()) {
      lowPriorityQueue.add(packet);
    } else {
      highPriorityQueue.add(packet);
    }
  }

  /**
   * Order of service: first queue, second queue, Motorola accessory refreshes, DCC accessory
   * refreshes, the active refresh buffer, and then the other buffer.
   */
  private synchronized GeneratorMessage pollNext() {
    GeneratorMessage packet;

    if ((packet = highPriorityQueue.poll()) != null) {
      switch (packet.getProtocol()) {
        case DCC:
          dccQueue.add((DccPacket) packet);
          break;

        case MOTOROLA:
          // The Motorola packet stored for refresh is the result of withSpeedBits(2), while the
          // packet returned and sent now is the one as taken from the queue.
          motorolaQueue.add(((MotorolaPacket) packet).withSpeedBits(2));
          break;

        // Packets of any other protocol, MFX among them, are sent this once but kept in no refresh
        // store.
        default:
          break;
      }
      return packet;

    } else if ((packet = lowPriorityQueue.poll()) != null) {
      switch (packet.getProtocol()) {
        case DCC:
          dccPriority.offer(packet);
          break;

        case MOTOROLA:
          motorolaPriority.offer(((MotorolaPacket) packet).withSpeedBits(2));
          break;

        default:
          break;
      }
      return packet;

    } else if ((packet = motorolaPriority.poll()) != null) {
      return packet;

    } else if ((packet = dccPriority.poll()) != null) {
      return packet;

    } else if ((packet = activeQueue.next()) != null) {
      return packet;

    } else {
      final Buffer nextQueue = selectQueue();

      // With both buffers empty the result is null, and generateOne sleeps instead of sending.
      if (nextQueue.isEmpty()) {
        return null;
      } else {
        return nextQueue.next();
      }
    }
  }

  /**
   * For example, if DCC is active and the Motorola buffer is empty, DCC stays active; if Motorola
   * is active and the DCC buffer is empty, Motorola stays.
   */
  private Buffer selectQueue() {
    if (activeQueue == dccQueue) {
      if (!motorolaQueue.isEmpty()) {
        activeQueue = motorolaQueue;
      }
    } else if (!dccQueue.isEmpty()) {
      activeQueue = dccQueue;
    }
    return activeQueue;
  }

  public synchronized void setSpeed(final ProtocolType protocol, final int speed) {
    switch (protocol) {
      case DCC:
        dccQueue.setSpeed(speed);
        break;

      // MFX speeds go to the Motorola buffer, matching the facade's routing of MFX commands
      // through the Motorola encoder.
      case MFX:
      case MOTOROLA:
        motorolaQueue.setSpeed(speed);
        break;

      default:
        break;
    }
  }

  /**
   * Only sets the interrupt; runLoop ends at its next check of the flag, so a message being sent
   * can finish first.
   */
  public void stop() {
    thread.interrupt();
  }
}
