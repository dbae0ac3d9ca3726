package nl.gallafen.train.bidib;

/**
 * The unique id of a BiDiB node: its seven UID bytes, held low byte last.
 */
public final class NodeId {

    /** Number of bytes in a unique id. */
    private static final int SIZE = 7;

    /** Class bit of a node with switching functions. */
    public static final int CLASS_SWITCHING = 0x01;

    /** Class bit of a node that reports occupancy. */
    public static final int CLASS_OCCUPANCY = 0x40;

    /** Class bit of an interface: a node with sub-nodes. */
    public static final int CLASS_INTERFACE = 0x80;

    /** The id of no node; all bytes zero. */
    public static final NodeId EMPTY = new NodeId(0L);

    /**
     * Reads the seven UID bytes at a data position of a message.
     *
     * @param msg the message holding the id
     * @param index data position of the first byte
     * @return the id
     */
    public static NodeId parse(final Response msg, final int index) {
        var value = 0L;
        for (var i = 0; i < SIZE; i++) {
            value = (value << 8) | msg.getUnsignedByte(index + i);
        }
        return new NodeId(value);
    }

    private final long value;

    private NodeId(final long value) {
        this.value = value;
    }

    /**
     * Returns the class byte, the first of the seven UID bytes.
     *
     * @return the class bits
     */
    public int getClassBits() {
        return (int) (value >>> 48) & 0xFF;
    }

    /**
     * Returns whether this is the id of a node at all.
     *
     * @return true unless all bytes are zero
     */
    public boolean isValid() {
        return value != 0L;
    }

    /**
     * Returns whether the id marks an interface, a node that heads its own
     * node table.
     *
     * @return true if the interface class bit is set
     */
    public boolean isSingleton() {
        return (getClassBits() & CLASS_INTERFACE) != 0;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof NodeId && ((NodeId) other).value == value;
    }
}
