package nl.gallafen.train.bytes;

/**
 * Base class for byte data whose values are read as 7 bit values.
 *
 */
public abstract class Packet extends ByteFrame {

    protected Packet (byte[] data) {
        super(data);
    }

    protected final static int LOW_7_BITS_MASK = 0x7F;

    protected final static int HIGH_BIT_FLAG = 0x80;

    /**
     * Gets the size of the packet.
     *
     * @return the packet size
     */
    public abstract int getSize ();

    /**
     * Gets the value at an offset from the start of the data,
     * masked to its low 7 bits.
     *
     * @param i the packet offset
     */
    @Override
    public int getValueAt (int i) {
        // getHeaderSize() shifts the offset, and the mask drops the high bit, so a stored byte 0x85
        // reads as 5 and results always fall within 0 to 127.
        return byteAt(getHeaderSize() + i) & LOW_7_BITS_MASK;
    }

    /**
     * Identifies if the packet has a checksum.
     *
     * @return <code>true</code> if it has, <code>false</code> otherwise
     */
    public boolean hasChecksum () {
        return false;
    }
}
