package nl.gallafen.train.control;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * First in, first out queue of the packets a generator has yet to send.
 */
public final class PacketQueue {

    public static PacketQueue create() {
        return new PacketQueue();
    }

    private final ArrayDeque<GeneratorMessage> packets = new ArrayDeque<>();
    private int speed;
    private int taken;

    private PacketQueue() {
    }

    public synchronized void add(final GeneratorMessage packet) {
        packets.addLast(packet);
    }

    public void offer(final GeneratorMessage packet) {
        add(packet);
    }

    /**
     * @return the oldest packet, or null when the queue is empty or has handed out its speed of
     *         packets in a row
     */
    public synchronized GeneratorMessage poll() {
        if (speed > 0 && taken >= speed) {
            taken = 0;
            return null;
        }
        final GeneratorMessage packet = packets.pollFirst();
        taken = packet != null ? taken + 1 : 0;
        return packet;
    }

    /**
     * Sets how many packets poll hands out in a row before it returns null once, so that the
     * generator serves its other queues; 0 for no limit.
     */
    public synchronized void setSpeed(final int speed) {
        this.speed = speed;
    }

    /**
     * Drops the packets for the decoder with the given address.
     */
    public synchronized void removeAddress(final int address) {
        for (final Iterator<GeneratorMessage> it = packets.iterator(); it.hasNext();) {
            if (it.next().getSpeed() == address) {
                it.remove();
            }
        }
    }

    public synchronized boolean isEmpty() {
        return packets.isEmpty();
    }
}
