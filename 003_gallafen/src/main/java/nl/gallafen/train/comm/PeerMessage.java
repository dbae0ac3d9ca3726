package nl.gallafen.train.comm;

import java.util.logging.Logger;

import nl.gallafen.util.Codecs;

/**
 * Decodes a peer message into source, destination, type and data bytes.
 */
public final class PeerMessage
{
    private static final Logger LOG = Logger.getLogger(PeerMessage.class.getName());

    private final int peerSource; // 1 byte
    private final int peerDest;   // 2 bytes
    private final int peerType;
    private final byte[] data;    // 7 or 8 bytes

    /**
     * Extracts the peer message from a decoded message.
     * 
     * @param message decoded message.
     * @return peer message; {@code null} when no peer message could be decoded.
     */
    public static PeerMessage fromMessage(LnMessage message)
    {
        final PeerMessage peerMessage;
        final int dataSize = message.getPayloadLength();

        // A payload of 13 bytes decodes to eight data bytes and a split type; 12 bytes decodes to
        // seven data bytes and a whole type byte; any other size returns null.
        if (dataSize == 13 || dataSize == 12)
        {
            int peerSource = message.getValueAt(0);
            // The destination is read as a two-byte value from offsets 1 and 2.
            int peerDest = message.getTwoByteAtOffset(1, 2);
            int peerType;
            byte[] data;

            if (dataSize == 13)
            {
                // Two bytes each carry bit 7 of four data bytes and three bits of the type
                final int d1d8 = message.getValueAt(3);
                final int d9d16 = message.getValueAt(8);

                // The type is split across two bytes: bits 4-6 of d1d8 give type bits 0-2, and
                // bits 4-6 of d9d16 give bits 3-5. For example, d1d8 = 0x30 and d9d16 = 0x10 give
                // type 0x0B.
                peerType = (d1d8 & 0x70) >>> 4;
                peerType |= (d9d16 & 0x70) >>> 1;

                data = new byte[8];
                // Data bytes carry only 7 bits, and bit 7 of each comes from a bit of d1d8 or
                // d9d16. For example, a value of 0x05 with d1d8 bit 0 set gives 0x85.
                data[0] = (byte) (message.getValueAt(4) | ((d1d8 & 0x01) << 7));
                data[1] = (byte) (message.getValueAt(5) | ((d1d8 & 0x02) << 6));
                data[2] = (byte) (message.getValueAt(6) | ((d1d8 & 0x04) << 5));
                data[3] = (byte) (message.getValueAt(7) | ((d1d8 & 0x08) << 4));
                data[4] = (byte) (message.getValueAt(9) | ((d9d16 & 0x01) << 7));
                data[5] = (byte) (message.getValueAt(10) | ((d9d16 & 0x02) << 6));
                data[6] = (byte) (message.getValueAt(11) | ((d9d16 & 0x04) << 5));
                data[7] = (byte) (message.getValueAt(12) | ((d9d16 & 0x08) << 4));
            }
            else // 12 byte message
            {
                // A type byte, then one byte carrying bit 7 of the seven data bytes
                final int headAddress = message.getValueAt(4);
                peerType = message.getValueAt(3);

                data = new byte[7];
                // Bit n of headAddress supplies bit 7 of data byte n.
                data[0] = (byte) (message.getValueAt(5) | ((headAddress & 0x01) << 7));
                data[1] = (byte) (message.getValueAt(6) | ((headAddress & 0x02) << 6));
                data[2] = (byte) (message.getValueAt(7) | ((headAddress & 0x04) << 5));
                data[3] = (byte) (message.getValueAt(8) | ((headAddress & 0x08) << 4));
                data[4] = (byte) (message.getValueAt(9) | ((headAddress & 0x10) << 3));
                data[5] = (byte) (message.getValueAt(10) | ((headAddress & 0x20) << 2));
                data[6] = (byte) (message.getValueAt(11) | ((headAddress & 0x40) << 1));
            }
            peerMessage = new PeerMessage(peerSource, peerDest, peerType, data);
        }
        else
        {
            LOG.fine("Unknown peer message with dataSize " + dataSize);
            peerMessage = null;
        }
        return peerMessage;
    }

    /**
     * Creates a peer message with eight data bytes.
     * 
     * @param peerSource source node address.
     * @param peerDest destination node address.
     * @param peerType peer device type.
     * @param data peer data.
     * @return a peer message; {@code null} when there are more than eight data values.
     */
    public static PeerMessage of(int peerSource, int peerDest, int peerType, int... data)
    {
        // Fewer values than the maximum are padded with zero bytes up to the full size.
        return create(peerSource, peerDest, peerType, 8, data);
    }

    /**
     * Creates a peer message with seven data bytes.
     * 
     * @param peerSource source node address.
     * @param peerDest destination node address.
     * @param peerType peer device type.
     * @param data peer data.
     * @return a peer message; {@code null} when there are more than seven data values.
     */
    public static PeerMessage ofSeven(int peerSource, int peerDest, int peerType, int... data)
    {
        return create(peerSource, peerDest, peerType, 7, data);
    }

    private static PeerMessage create(int peerSource, int peerDest, int peerType, int dataMax, int[] values)
    {
        final PeerMessage peerMessage;

        final int dataSize = values.length;
        if (dataSize > dataMax)
        {
            LOG.fine("Peer data size of " + dataSize + " should be <= " + dataMax);
            peerMessage = null;
        }
        else
        {
            final byte[] data = new byte[dataMax];
            for (int i = 0; i < dataSize; i++)
                data[i] = (byte) values[i];

            peerMessage = new PeerMessage(peerSource, peerDest, peerType, data);
        }
        return peerMessage;
    }

    private PeerMessage(int source, int dest, int type, byte[] data)
    {
        this.peerSource = source;
        this.peerDest = dest;
        this.peerType = type;
        this.data = data;
    }

    /**
     * Answers whether the peer data has seven bytes instead of eight.
     * 
     * @return {@code true} when peer data has seven bytes; {@code false} otherwise.
     */
    public boolean hasSevenBytes()
    {
        return getDataSize() == 7;
    }

    /** Returns the peer source address. */
    public int getSource()
    {
        return this.peerSource;
    }

    /** Returns the peer destination. */
    public int getDest()
    {
        return this.peerDest;
    }

    /** Returns the low 7 bits of the peer destination. */
    public int getDestAddress()
    {
        return this.peerDest & 0x007F;
    }

    /** Returns the peer destination bits above the low 7 bits. */
    public int getDestGroup()
    {
        // For example, a destination of 0x0185 gives address 0x05 and group 3.
        return this.peerDest >> 7;
    }

    /** Returns the peer type. */
    public int getType()
    {
        return this.peerType;
    }

    /** Returns the data size. */
    public int getDataSize()
    {
        return this.data.length;
    }

    /** Returns the value of peer data byte at {@code i}. */
    public int getDataByte(int i)
    {
        // The byte is masked to 0..255 so bit 7 is not sign extended.
        return this.data[i] & 0x00FF;
    }

    /** Returns the value of peer data word (2 bytes, low byte first) at {@code i}. */
    public int getDataWord(int i)
    {
        // The byte at i is the low byte, so bytes 0x34, 0x12 give the word 0x1234.
        final int b1 = getDataByte(i + 1);
        final int b2 = getDataByte(i);

        return b2 | (b1 << 8);
    }

    /**
     * Appends a readable summary of source, destination, type and data without clearing the
     * builder.
     */
    public void describe(StringBuilder sb)
    {
        sb.append("Peer src=");
        sb.append(this.peerSource);

        sb.append(", dst=0x");
        Codecs.appendHexLong(sb, this.peerDest, 2);
        sb.append('(');
        Codecs.appendEscapedByte(sb, (byte) getDestAddress());
        Codecs.appendEscapedByte(sb, (byte) getDestGroup());
        sb.append(')');

        sb.append(", type=0x");
        Codecs.appendHexLong(sb, this.peerType, 1);
        sb.append(", data=0x");
        Codecs.appendHex(sb, this.data, 0, this.data.length);
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder(32);

        describe(sb);
        return sb.toString();
    }

}
