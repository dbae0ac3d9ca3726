package nl.gallafen.train.artnet;

import nl.gallafen.text.Encoding;
import nl.gallafen.train.bytes.ByteFrame;

/**
 * A packet for the Art-Net protocol.
 */
public final class ArtNetPacket extends ByteFrame {
    /**
     * The eight-byte protocol ID, "Art-Net" followed by a zero byte.
     */
    private static final byte[] HEADER = {
        (byte)'A', (byte)'r', (byte)'t', (byte)'-',
        (byte)'N', (byte)'e', (byte)'t', (byte)0
    };
    
    private final ArtNetOpCode opCode;

    public static final ArtNetPacket createDmx(int sequence, ArtNetUniverse universe) {
        int universeNumber = universe.getUniverseNumber();
        // Universe data is padded to an even length, as the DMX length field requires.
        int dmxSize = universe.getPaddedLength();
        ArtNetOpCode opCode = ArtNetOpCode.DMX;
        byte[] packet = createHeader(opCode, 18 + dmxSize);
        // The sequence is one byte and the requester keeps it between 1 and 255.
        packet[12] = (byte)sequence;
        packet[13] = (byte)universe.getSubUniverse();
        packet[14] = (byte)(universeNumber & 0xFF);
        // The universe number goes low byte first, while the length at offsets 16 and 17 goes high
        // byte first.
        packet[15] = (byte)(universeNumber >> 8);
        packet[16] = (byte)(dmxSize >> 8);
        packet[17] = (byte)(dmxSize & 0xFF);
        universe.copyTo(packet, 18, dmxSize);
        return new ArtNetPacket(packet, opCode);
    }
    
    public static final ArtNetPacket createPoll(int targetTop, int targetBottom) {
        ArtNetOpCode opCode = ArtNetOpCode.POLL;
        byte[] packet = createHeader(opCode, 14);
        packet[12] = (byte)targetTop;
        packet[13] = (byte)targetBottom;
        return new ArtNetPacket(packet, opCode);
    }

    private static byte[] createHeader(ArtNetOpCode opCode, int size) {
        byte[] packet = new byte[size];
        System.arraycopy(HEADER, 0, packet, 0, HEADER.length);
        // Indicate op code
        packet[9] = (byte)opCode.getOrdinal();
        // Indicate protocol version
        packet[10] = (byte)(14 >> 8);
        packet[11] = (byte)(14 & 0xFF);
        return packet;
    }
    
    /**
     * Create an instance from a range of the elements in a byte array.
     * @param array the array to take the data from.
     * @param offset the offset of the first element to take.
     * @param length the number of elements to take.
     * @return the instance.
     */
    public static ArtNetPacket slice(byte[] array, int offset, int length) {
        final byte[] copy = new byte[length];
        for (int index = 0; index < length; ++index)
            copy[index] = array[offset + index];
        return new ArtNetPacket(copy);
    }

    /**
     * Create an instance from raw binary data. The op code is taken from
     * byte 9.
     * @param packet the data.
     */
    ArtNetPacket(byte[] packet) {
        super(packet);
        // Packets of nine bytes or fewer get UNKNOWN. Only byte 9 is read, which holds the high
        // byte of the op code.
        opCode = (packet.length > 9) ? ArtNetOpCode.fromCode(packet[9] & 0xFF)
                                     : ArtNetOpCode.UNKNOWN;
    }
    
    private ArtNetPacket(byte[] packet, ArtNetOpCode opCode) {
        super(packet);
        this.opCode = opCode;
    }
    
    public ArtNetOpCode getOpCode() {
        return opCode;
    }

    /**
     * Reads 16 bits, not a single byte.
     */
    public int getByte(int index) {
        return readShortBE(index);
    }
    
    public int getWord(int index) {
        return readShortLE(index);
    }
    
    /**
     * The text ends at the first terminator within the field, or at the field end if there is
     * none.
     */
    public String getString(int offset, int length) {
        return decodeString(offset, zeroTerminatedLength(offset, offset + length),
                                   Encoding.LATIN1);
    }

    @Override
    public int getHeaderSize() {
        return 10;
    }

    @Override
    public String describe() {
        return opCode.name();
    }
}
