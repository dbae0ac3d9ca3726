/*
 * Unpacks a 12-byte or 13-byte Telegram into a source, a destination, a type and 7 or 8 data
 * bytes. The data bytes arrive with their top bit held in separate bytes, and parse rebuilds each
 * full byte by moving that bit into place. Any other length returns null and is logged at FINE.
 */
package nl.gallafen.train.message;

import java.util.logging.Logger;

import nl.gallafen.util.ByteCodecs;

public final class PeerMessage {

    private static final Logger LOG = Logger.getLogger(PeerMessage.class.getName());

    public static PeerMessage parse(Telegram message) {
        int dataSize = message.length();
        PeerMessage result;

        if ((dataSize == 13) || (dataSize == 12)) {
            int source = message.unsignedByte(0);
            int destination = message.readShortReversed(1, 2);
            int type;
            byte[] data;

            // The high bits of the data bytes are carried in separate bytes
            if (dataSize == 13) {
                int firstTopBits = message.unsignedByte(3);
                int secondTopBits = message.unsignedByte(8);

                // Bits 4 to 6 of byte 8 become type bits 3 to 5, and bits 4 to 6 of byte 3 become
                // type bits 0 to 2, so the type ranges from 0 to 63.
                type = ((secondTopBits & 0x70) >>> 1) | ((firstTopBits & 0x70) >>> 4);
                data = new byte[8];
                // Bits 0 to 3 of byte 3 supply the top bits of data 0 to 3. For example, byte 3 =
                // 0x21 and byte 4 = 0x05 give data[0] = 0x85 and a low type value of 2.
                data[0] = (byte) ((firstTopBits & 0x01) << 7 | message.unsignedByte(4));
                data[1] = (byte) ((firstTopBits & 0x02) << 6 | message.unsignedByte(5));
                data[2] = (byte) ((firstTopBits & 0x04) << 5 | message.unsignedByte(6));
                data[3] = (byte) ((firstTopBits & 0x08) << 4 | message.unsignedByte(7));
                data[4] = (byte) ((secondTopBits & 0x01) << 7 | message.unsignedByte(9));
                data[5] = (byte) ((secondTopBits & 0x02) << 6 | message.unsignedByte(10));
                data[6] = (byte) ((secondTopBits & 0x04) << 5 | message.unsignedByte(11));
                data[7] = (byte) ((secondTopBits & 0x08) << 4 | message.unsignedByte(12));
            } else {
                // In the 12-byte form the type is a whole byte, and a single top-bit byte covers
                // all seven data bytes, bits 0 to 6 in order.
                int topBits = message.unsignedByte(4);

                type = message.unsignedByte(3);
                data = new byte[7];
                data[0] = (byte) ((topBits & 0x01) << 7 | message.unsignedByte(5));
                data[1] = (byte) ((topBits & 0x02) << 6 | message.unsignedByte(6));
                data[2] = (byte) ((topBits & 0x04) << 5 | message.unsignedByte(7));
                data[3] = (byte) ((topBits & 0x08) << 4 | message.unsignedByte(8));
                data[4] = (byte) ((topBits & 0x10) << 3 | message.unsignedByte(9));
                data[5] = (byte) ((topBits & 0x20) << 2 | message.unsignedByte(10));
                data[6] = (byte) ((topBits & 0x40) << 1 | message.unsignedByte(11));
            }

            result = new PeerMessage(source, destination, type, data);
        } else {
            result = null;

            LOG.fine("Unknown peer message with dataSize " + dataSize);
        }

        return result;
    }

    private final int source;
    private final int destination;
    private final int type;
    private final byte[] data;

    private PeerMessage(int source, int destination, int type, byte[] data) {
        this.source = source;
        this.destination = destination;
        this.type = type;
        this.data = data;
    }

    /**
     * True for messages parsed from the 12-byte form.
     */
    public boolean isSevenByte() {
        return this.getDataLength() == 7;
    }

    public int getSource() {
        return source;
    }

    public int getDestination() {
        return destination;
    }

    public int getType() {
        return type;
    }

    public int getDataLength() {
        return data.length;
    }

    public int getDataByte(int index) {
        return data[index] & 0xFF;
    }

    /**
     * Little-endian: the byte at index is the low byte and index + 1 is the high byte, so data
     * 0x34, 0x12 gives 0x1234. index + 1 must fall within the data.
     */
    public int getDataWord(int index) {
        return (this.getDataByte(index + 1) << 8) | this.getDataByte(index);
    }

    public void describe(StringBuilder builder) {
        builder.append("Peer src=");
        builder.append(source);
        builder.append(", dst=0x");
        ByteCodecs.appendHex(builder, destination, 2);
        builder.append('(');
        // The destination's low byte is shown before its high byte.
        ByteCodecs.appendEscapedByte(builder, (byte) destination);
        ByteCodecs.appendEscapedByte(builder, (byte) (destination >> 8));
        builder.append(')');
        builder.append(", type=0x");
        ByteCodecs.appendHex(builder, type, 1);
        builder.append(", data=0x");
        ByteCodecs.appendHexBytes(builder, data, 0, data.length);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(32);

        this.describe(builder);

        return builder.toString();
    }
}
