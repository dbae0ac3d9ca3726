package nl.gallafen.train.control;

/**
 * Entry of the accessory refresh queue: the packet, the key that identifies its decoder and
 * type, and when and how often it has been sent.
 */
final class QueueEntry {

    private final GeneratorMessage packet;
    private final int key;
    private long lastSent;
    private int sentCount;

    QueueEntry(final Packet2 packet) {
        this.packet = (GeneratorMessage) packet;
        // The address in the high bits, the packet type in the low byte
        this.key = (packet.getSpeed() << 8) | (packet.getCategory().getCode() & 0xFF);
        // A new entry is due one interval after it is queued
        this.lastSent = System.currentTimeMillis();
    }

    GeneratorMessage getPacket() {
        return packet;
    }

    int getKey() {
        return key;
    }

    int getSentCount() {
        return sentCount;
    }

    /**
     * True when the interval (in milliseconds) has passed since the last send; the entry then
     * counts as sent once more.
     */
    boolean isDue(final int interval) {
        final long now = System.currentTimeMillis();
        if (now < lastSent + interval) {
            return false;
        }
        lastSent = now;
        sentCount++;
        return true;
    }
}
