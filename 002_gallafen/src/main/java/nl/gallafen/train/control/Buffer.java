package nl.gallafen.train.control;

import java.util.ArrayList;
import java.util.List;

/**
 * Refresh store of a generator: the last packets sent, handed out again in rounds so the decoders
 * keep their state. When full, the oldest packet makes room.
 */
public class Buffer {

    private final int capacity;
    private final boolean replaceByAddress;
    private final List<GeneratorMessage> packets;
    private int position;
    private int speed;
    private int taken;

    /**
     * @param capacity the most packets kept
     * @param replaceByAddress true when a packet replaces the kept packet of the same address and
     *            type, false when it replaces only an equal packet
     */
    public Buffer(final int capacity, final boolean replaceByAddress) {
        this.capacity = capacity;
        this.replaceByAddress = replaceByAddress;
        this.packets = new ArrayList<>(capacity);
    }

    public synchronized void add(final GeneratorMessage packet) {
        for (int i = 0; i < packets.size(); i++) {
            final GeneratorMessage kept = packets.get(i);
            if (replaceByAddress ? sameSlot(kept, packet) : kept.equals(packet)) {
                packets.set(i, packet);
                return;
            }
        }
        if (packets.size() == capacity) {
            remove(0);
        }
        packets.add(packet);
    }

    public void push(final GeneratorMessage packet) {
        add(packet);
    }

    public void put(final GeneratorMessage packet) {
        add(packet);
    }

    private static boolean sameSlot(final GeneratorMessage a, final GeneratorMessage b) {
        return a.getSpeed() == b.getSpeed() && a.getCategory().getCode() == b.getCategory().getCode();
    }

    /**
     * @return the next packet of the round, or null once at the end of each round (or after speed
     *         packets) and while the buffer is empty
     */
    public synchronized GeneratorMessage next() {
        if (position >= packets.size() || (speed > 0 && taken >= speed)) {
            if (position >= packets.size()) {
                position = 0;
            }
            taken = 0;
            return null;
        }
        taken++;
        return packets.get(position++);
    }

    public GeneratorMessage pop() {
        return next();
    }

    public GeneratorMessage take() {
        return next();
    }

    public synchronized boolean isEmpty() {
        return packets.isEmpty();
    }

    /**
     * Sets how many packets a round hands out at most before next returns null; 0 for all.
     */
    public synchronized void setSpeed(final int speed) {
        this.speed = speed;
    }

    /**
     * Drops the packets for the decoder with the given address.
     */
    public synchronized void removeAddress(final int address) {
        for (int i = packets.size() - 1; i >= 0; i--) {
            if (packets.get(i).getSpeed() == address) {
                remove(i);
            }
        }
    }

    private void remove(final int index) {
        packets.remove(index);
        if (position > index) {
            position--;
        }
    }
}
