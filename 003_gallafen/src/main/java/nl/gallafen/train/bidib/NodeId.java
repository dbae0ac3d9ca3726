package nl.gallafen.train.bidib;

/**
 * The unique id of a BiDiB node: its seven UID bytes, held low byte last.
 */
public final class NodeId {

    /** Number of bytes in a unique id. */
    private static final int SIZE = 7;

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

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof NodeId && ((NodeId) other).value == value;
    }
}
