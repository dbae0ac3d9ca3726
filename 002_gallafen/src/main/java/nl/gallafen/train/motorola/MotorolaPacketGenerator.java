package nl.gallafen.train.motorola;

import java.io.IOException;
import java.util.logging.Logger;

import nl.gallafen.util.Sleeper;
import nl.gallafen.util.concurrent.Priority;
import nl.gallafen.util.concurrent.Threads;
import nl.gallafen.train.control.AccessoryRefreshQueue;
import nl.gallafen.train.control.Buffer;
import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.control.Packet2;
import nl.gallafen.train.control.PacketQueue;
import nl.gallafen.train.control.PacketSink;

/**
 * Sends queued Motorola messages to a {@link MotorolaSink} on a dedicated
 * thread.
 */
public final class MotorolaPacketGenerator implements PacketSink {

    private static final Logger LOGGER = Logger.getLogger(MotorolaPacketGenerator.class.getName());

    private static final int PAUSE_MS = 5;

    private final IoErrorCallback errorHandler;
    private final MotorolaSink sink;
    private final Buffer sendQueue;
    private final AccessoryRefreshQueue idleQueue;
    private final PacketQueue functionQueue;
    private final PacketQueue speedQueue;
    private final Thread thread;
    private volatile boolean running;

    public MotorolaPacketGenerator(MotorolaSink sink, IoErrorCallback errorHandler) {
        this.errorHandler = errorHandler;
        this.sink = sink;
        // The send buffer is the fallback source in pollNext once function, speed and idle queues
        // are empty.
        sendQueue = new MessageBuffer(80, true);
        idleQueue = AccessoryRefreshQueue.create();
        functionQueue = PacketQueue.create();
        speedQueue = PacketQueue.create();
        // Thread is created but not started; start() must be called before anything is sent.
        thread = Threads.create("Motorola generator thread", Priority.HIGH, this::runLoop);
    }

    private void runLoop() {
        // Loops until stop() interrupts the thread; setRunning only pauses sending.
        while (!thread.isInterrupted()) {
            sendNext();
        }
    }

    private void sendNext() {
        if (running) {
            var message = pollNext();
            if (message != null) {
                long start = System.nanoTime();
                try {
                    if (!sink.emit(message)) {
                        LOGGER.warning("Generator message could not be queued");
                    }
                } catch (IOException ex) {
                    errorHandler.onIoError(ex);
                }
                // Sleeps for the rest of the message duration in microseconds, minus the time
                // spent emitting, so messages keep their spacing; e.g. 1000 us duration and 300 us
                // emit leaves 700 us.
                Sleeper.sleepMicros(message.getTiming() - (
                        int) (System.nanoTime() - start) / 1000);
                return;
            }
        }
        // not running, or no messages
        Sleeper.sleepMillis(PAUSE_MS);
    }

    public void start() {
        thread.start();
    }

    public void setRunning(boolean run) {
        running = run;
    }

    /**
     * Adds a message to the queue.
     */
    public synchronized void enqueue(MotorolaPacket message) {
        // Speed-based types go to the speed queue, all others to the function queue.
        if (message.getType().isSpeed()) {
            speedQueue.offer(message);
        } else {
            functionQueue.offer(message);
        }
    }

    /**
     * Gets the next message. Function messages come first and are also put
     * in the send buffer; speed messages come next and are also added to the
     * idle queue; then idle messages, and finally the send buffer.
     */
    private synchronized MotorolaPacket pollNext() {
        // Synchronized with enqueue and setSpeed, so queue state is not changed while choosing.
        MotorolaPacket message = (MotorolaPacket) functionQueue.poll();
        if (message != null) {
            // A copy with top byte 2 is kept in the send buffer so it is repeated later.
            sendQueue.put(message.withSpeedBits(2));
            return message;
        }
        // Speed messages have the second-highest priority, then idle messages.
        message = (MotorolaPacket) speedQueue.poll();
        if (message != null) {
            // A copy with top byte 2 goes to the idle queue for repetition.
            idleQueue.offer(message.withSpeedBits(2));
            return message;
        }
        message = (MotorolaPacket) idleQueue.poll();
        // Order is function, speed, idle, then send buffer.
        return message != null ? message : (MotorolaPacket) sendQueue.take();
    }

    /**
     * Passes the given speed to the function queue and the send buffer.
     *
     * @param speed the new speed
     */
    public synchronized void setSpeed(int speed) {
        functionQueue.setSpeed(speed);
        sendQueue.setSpeed(speed);
    }

    public void stop() {
        thread.interrupt();
    }

    @Override
    public void enqueue(Packet2 m) {
        // Packets from the shared sink interface are assumed to be Motorola messages; any other
        // type fails the cast.
        enqueue((MotorolaPacket) m);
    }
}
