package nl.gallafen.train.control;

/**
 * How urgently a generator sends a packet.
 */
public enum PacketPriority {
    NORMAL,
    HIGH;

    public boolean isHigh() {
        return this == HIGH;
    }
}
