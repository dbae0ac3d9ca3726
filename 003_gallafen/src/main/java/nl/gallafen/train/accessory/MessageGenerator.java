/*
 * Runs a high-priority thread that picks one signal at a time and writes it to the sink, pausing
 * after each write. Commands arrive through enqueue into a normal or a priority queue. Picking a
 * signal also feeds the refresh lists or the repeat queues, so later rounds keep resending what
 * was sent. All queues and generators are guarded by the object lock, which enqueue, setSpeed and
 * the thread's nextMessage share. start launches the thread once, setRunning(true) enables
 * sending, and stop interrupts the thread.
 */
package nl.gallafen.train.accessory;

import java.io.IOException;
import java.util.logging.Logger;

import nl.gallafen.train.dcc2.DccPacket;
import nl.gallafen.train.dcc2.DccSlotList;
import nl.gallafen.train.motorola.MotorolaSignal;
import nl.gallafen.train.motorola.MotorolaSlotArray;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.util.Clock;
import nl.gallafen.util.concurrent.Priority;
import nl.gallafen.util.concurrent.Threads;

public final class MessageGenerator implements MessageSource {
    private static final Logger logger = Logger.getLogger(MessageGenerator.class.getName());
    
    private static final int IDLE_MILLIS = 6;

    private final IoErrorListener errorHandler;
    private final SignalSink sink;
    private final Thread thread;
    
    /**
     * The sender thread reads this without locking, and volatile makes changes from setRunning
     * visible to it.
     */
    private volatile boolean running;

    // Protected by this
    private final MessageQueue normalQueue;
    private final MessageQueue priorityQueue;
    private final SignalHandler dccGenerator;
    private final SignalHandler motorolaGenerator;
    private final AccessoryRefreshQueue dccQueue;
    private final AccessoryRefreshQueue motorolaQueue;
    private SignalHandler currentGenerator;

    public MessageGenerator(SignalSink sink, IoErrorListener errorHandler) {
        this.errorHandler = errorHandler;
        this.sink = sink;
        this.dccGenerator = new DccSlotList(32, false);
        this.motorolaGenerator = new MotorolaSlotArray(80, false);
        // DCC is the list drawn from first; the generator only moves to Motorola once DCC runs
        // dry.
        this.currentGenerator = dccGenerator;

        this.dccQueue = AccessoryRefreshQueue.create();
        this.motorolaQueue = AccessoryRefreshQueue.create();

        this.normalQueue = MessageQueue.create();
        this.priorityQueue = MessageQueue.create();
        this.thread = Threads.create("Multi generator thread", Priority.HIGH, this::runLoop);
    }

    private void runLoop() {
        // Loops until stop interrupts the thread. While not running, it just idles in short
        // sleeps.
        while (!thread.isInterrupted()) {
            sendNext();
        }
    }

    private void sendNext() {
        if (running) {
            Signal message = nextMessage();
            if (message != null) {
                long nanoTime = System.nanoTime();
                try {
                    if (!sink.write(message)) {
                        logger.warning("Generator message could not be queued");
                    }
                } catch (IOException e) {
                    errorHandler.onError(e);
                }
                // After each write, the thread sleeps before the next pick for a time based on the
                // signal's duration and how long the write took.
                Clock.sleepNanos(message.getDuration() - (int) (System.nanoTime() - nanoTime) / 1000);
                return;
            }
        }
        // Reached when not running or when nothing is left to send, so an idle thread checks again
        // every 6 ms.
        Clock.sleepMillis(IDLE_MILLIS);
    }

    public void start() {
        thread.start();
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public synchronized void enqueue(Signal message) {
        // High-priority signals go to a separate queue, which nextMessage reads only after the
        // normal queue is empty.
        if (message.getPriority().isHigh()) {
            priorityQueue.add(message);
        } else {
            normalQueue.add(message);
        }
    }

    /**
     * Picks in this order: a new normal signal, then a new priority signal, then pending repeats
     * (Motorola before DCC), then the refresh lists.
     */
    private synchronized Signal nextMessage() {
        // Normal messages are sent and also handed to the generators
        Signal normal = normalQueue.poll();
        if (normal != null) {
            switch (normal.getEncoding()) {
                case DCC:
                    dccGenerator.add((DccPacket) normal);
                    break;
                case MOTOROLA:
                    // The refresh list receives the result of withHighByte(2), not the signal that
                    // is returned below.
                    motorolaGenerator.add(((MotorolaSignal) normal).withHighByte(2));
                    break;
                default:
                    break;
            }
            return normal;
        }

        // Next try and send priority messages
        Signal priority = priorityQueue.poll();
        if (priority != null) {
            switch (priority.getEncoding()) {
                case DCC:
                    // Priority signals skip the refresh lists and go to the per-encoding repeat
                    // queues instead.
                    dccQueue.add(priority);
                    break;
                case MOTOROLA:
                    motorolaQueue.add(((MotorolaSignal) priority).withHighByte(2));
                    break;
                default:
                    break;
            }
            return priority;
        }

        // Send any queued repeats of priority messages
        Signal motorolaMessage = motorolaQueue.poll();
        if (motorolaMessage != null) {
            return motorolaMessage;
        }
        Signal dccMessage = dccQueue.poll();
        if (dccMessage != null) {
            return dccMessage;
        }

        // Then get the next message from the current generator
        Signal generatedMessage = currentGenerator.next();
        if (generatedMessage != null) {
            return generatedMessage;
        } else {
            // Switch to the other generator if it has messages and return its next one
            SignalHandler handler = selectGenerator();
            // Null means both refresh lists are empty, and sendNext then idles.
            if (handler.isEmpty()) {
                return null;
            }
            return handler.next();
        }
    }

    /**
     * Switches lists only when the current one has run dry. For example, with DCC current and
     * Motorola non-empty, Motorola becomes current and its next signal is returned. If the other
     * list is empty, the current one is kept.
     */
    private SignalHandler selectGenerator() {
        // Select the other generator when it is not empty
        if (currentGenerator == dccGenerator) {
            if (!motorolaGenerator.isEmpty()) {
                currentGenerator = motorolaGenerator;
            }
        } else {
            if (!dccGenerator.isEmpty()) {
                currentGenerator = dccGenerator;
            }
        }
        return currentGenerator;
    }

    /**
     * MFX speeds go to the Motorola list, and other protocol types are ignored.
     */
    public synchronized void setSpeed(ProtocolType type, int speed) {
        switch (type) {
            case DCC:
                dccGenerator.setSpeed(speed);
                break;
            case MOTOROLA:
            case MFX:
                motorolaGenerator.setSpeed(speed);
                break;
            default:
                break;
        }
    }

    public void stop() {
        // Only sets the interrupt flag, which the loop checks before each pick.
        thread.interrupt();
    }
}
