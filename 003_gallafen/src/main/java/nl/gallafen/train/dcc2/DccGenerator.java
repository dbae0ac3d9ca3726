/*
 * Feeds DCC packets to a PacketWriter from a dedicated high-priority thread. enqueue sorts packets
 * into separate queues by type, and nextMessage drains them in a fixed priority order, falling
 * back to a 64-slot refresh list. Both methods are synchronized because callers enqueue while the
 * generator thread polls. Each sent packet is followed by a pause based on its duration.
 */
package nl.gallafen.train.dcc2;

import java.io.IOException;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.AccessoryRefreshQueue;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.accessory.MessageQueue;
import nl.gallafen.train.accessory.PacketSink;
import nl.gallafen.train.accessory.Signal;
import nl.gallafen.train.accessory.SignalHandler;
import nl.gallafen.util.Clock;
import nl.gallafen.util.concurrent.Priority;
import nl.gallafen.util.concurrent.Threads;

public final class DccGenerator implements PacketSink {
    private static final Logger LOG = Logger.getLogger(DccGenerator.class.getName());
    private static final int IDLE_DELAY_MS = 6;

    private final IoErrorListener station;
    private final PacketWriter writer;
    private final SignalHandler queue;
    private final AccessoryRefreshQueue idleQueue;
    private final MessageQueue highQueue;
    private final MessageQueue accessoryQueue;
    private final MessageQueue pomQueue;
    private final MessageQueue programmingQueue;
    private final Thread thread;

    /**
     * Volatile because setRunning writes it from a caller thread while the generator thread reads
     * it.
     */
    private volatile boolean running;

    public DccGenerator(PacketWriter writer, IoErrorListener station) {
        this.station = station;
        this.writer = writer;
        this.queue = new DccSlotList(64, true);
        this.idleQueue = AccessoryRefreshQueue.create();
        this.highQueue = MessageQueue.create();
        this.accessoryQueue = MessageQueue.create();
        this.pomQueue = MessageQueue.create();
        this.programmingQueue = MessageQueue.create();
        this.thread = Threads.create("DCC generator thread", Priority.HIGH, this::runLoop);
    }

    private void runLoop() {
        while (!thread.isInterrupted()) {
            sendNext();
        }
    }

    private void sendNext() {
        if (running) {
            DccPacket packet = nextMessage();
            if (packet != null) {
                long started = System.nanoTime();
                try {
                    if (!writer.write(packet)) {
                        LOG.warning("Generator message could not be queued");
                    }
                }
                catch (IOException ex) {
                    station.onError(ex);
                }
                // The time spent in the write is subtracted from the packet's duration, so a slow
                // write shortens the pause before the next packet.
                Clock.sleepNanos(packet.getDuration() - (int) (System.nanoTime() - started) / 1000);
                return;
            }
        }
        // Reached when not running or when nextMessage found nothing, including an empty refresh
        // list.
        Clock.sleepMillis(IDLE_DELAY_MS);
    }

    public void start() {
        thread.start();
    }

    public void setRunning(boolean enabled) {
        running = enabled;
    }

    public synchronized void enqueue(DccPacket packet) {
        PacketType packetType = packet.getPacketType();
        // The first matching type wins, and a packet matching none of these checks is dropped.
        if (packetType.isAccessory()) {
            accessoryQueue.offer(packet);
        }
        else if (packetType.isProgramming()) {
            programmingQueue.offer(packet);
        }
        else if (packetType.isPom()) {
            pomQueue.offer(packet);
            if (!packetType.isSingleShot()) {
                // Multi-shot packet
                int additional = packet.getRepeatCount();
                // A multi-shot POM packet is queued repeatCount times in all, e.g. 3 gives the
                // first offer plus copies for i = 1 and 2; a count of 0 or 1 leaves one copy.
                for (int i = 1; i < additional; i++) {
                    pomQueue.offer(packet);
                }
            }
        }
        else if (packetType.isCv()) {
            int priority = packet.getRepeatCount();
            // CV packets go into highQueue repeatCount times, so a count of 0 queues nothing.
            for (int i = 0; i < priority; i++) {
                highQueue.offer(packet);
            }
        }
    }

    /**
     * Accessory packets and single-shot POM packets are also added to the refresh list that
     * queue.next() draws from once every queue is empty. Programming packets are handed on to
     * idleQueue after their first send.
     */
    private synchronized DccPacket nextMessage() {
        DccPacket result = (DccPacket) highQueue.poll();
        if (result != null) {
            return result;
        }
        result = (DccPacket) accessoryQueue.poll();
        if (result != null) {
            queue.add(result);
            return result;
        }
        result = (DccPacket) programmingQueue.poll();
        if (result != null) {
            idleQueue.offer(result);
            return result;
        }
        result = (DccPacket) pomQueue.poll();
        if (result != null) {
            if (result.getPacketType().isSingleShot()) {
                queue.add(result);
            }
            return result;
        }
        result = (DccPacket) idleQueue.poll();
        if (result != null) {
            return result;
        }
        return (DccPacket) queue.next();
    }

    /**
     * Only the accessory, POM and refresh queues are purged; packets already in the high,
     * programming or idle queues still go out.
     */
    public synchronized void removeAddress(int address) {
        accessoryQueue.removeAddress(address);
        pomQueue.removeAddress(address);
        queue.removeAddress(address);
    }

    public void stop() {
        thread.interrupt();
    }

    @Override
    public void accept(Signal signal) {
        // Any Signal that is not a DccPacket fails the cast with ClassCastException.
        enqueue((DccPacket) signal);
    }
}
