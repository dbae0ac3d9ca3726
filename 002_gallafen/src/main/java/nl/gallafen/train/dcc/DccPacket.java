package nl.gallafen.train.dcc;

import nl.gallafen.train.control.Protocol;
import nl.gallafen.train.accessory.ModeInfo;
import nl.gallafen.train.control.Packet2;
import nl.gallafen.train.control.GeneratorMessage;
import nl.gallafen.train.control.PacketPriority;
import nl.gallafen.train.dcc2.PacketType;
import nl.gallafen.train.bytes.ByteArray;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.util.Bits;

/**
 * DCC message packet.
 */
public final class DccPacket extends ByteArray implements Packet2, GeneratorMessage
{
    private static final int DEFAULT_LENGTH = 4;
    // DCC packets
    public static final DccPacket IDLE = createRaw(PacketType.IDLE, DEFAULT_LENGTH, 0xff, 0x00);
    public static final DccPacket RESET = createRaw(PacketType.RESET, DEFAULT_LENGTH, 0x00, 0x00);
    public static final int STOP = 0;
    public static final int EMERGENCY_STOP = -1;
    public static final int UNKNOWN_SPEED = -2;
    // members
    private final PacketType type;
    private final int repeatCount;
    
    /*
     * Layout 14 speed step message. Only 7 bits of the speed byte are used
     */
    public static DccPacket speed14(int address, int speed, Direction2 d, boolean extra)
    {
        // 0x20 marks forward, 0x01 is emergency stop, and steps 1 to 14 become codes 2 to 15.
        // Speeds above 14 and zero both encode as stop.
        int bits = d.isForward() ? 0x20 : 0x00;
        if (speed < 0)
            bits |= 0x01;
        else if (speed > 0 && speed <= 14)
            bits |= speed + 1;
        if (extra)
            bits |= 0x10;
        // Masking to six bits and adding 0x40 gives instruction pattern 01DCSSSS.
        return createPacket(PacketType.SPEED, address, 1, (bits & 0x3f) | 0x40);
    }
    
    /*
     * Layout 28 speed step message. Only 7 bits of the speed
     * byte are used. Bit 4 of the instruction byte holds the
     * LSB of the speed step.
     */
    public static DccPacket speed28(int address, int speed, Direction2 d)
    {
        int bits = d.isForward() ? 0x20 : 0x00;
        if (speed < 0)
            bits |= 0x01;
        else if (speed > 0 && speed <= 28) {
            // Example: step 1 gives 4, so the low nibble is 2 and bit 4 is clear; step 28 gives
            // 31, so the nibble is 15 and bit 4 is set.
            speed += 3;
            // steps 1..28 map to codes 4..31
            bits |= speed >>> 1;
            if ((speed & 1) != 0)
                bits |= 0x10;
        }
        return createPacket(PacketType.SPEED, address, 1, bits & 0x3f | 0x40);
    }
    
    /*
     * Layout 126 speed step message.
     */
    public static DccPacket speed126(int address, int speed, Direction2 d)
    {
        // Direction sits in bit 7 of the second byte. Steps 1 to 126 become 2 to 127.
        int bits = d.isForward() ? 0x80 : 0x00;
        if (speed < 0)
            bits |= 0x01;
        else if (speed > 0 && speed <= 126)
            bits |= speed + 1;
        return createTwoByte(PacketType.SPEED, address, 1, 0x3f, bits);
    }
    
    /*
     * Layout 126 speed step message with simple function states
     */
    public static DccPacket speed126WithFunctions(int address, int speed, Direction2 d, int... bits)
    {
        int status = d.isForward() ? 0x80 : 0x00;
        if (speed < 0)
            status |= 0x01;
        else if (speed > 0 && speed <= 126)
            status |= speed + 1;
        return createWithData(PacketType.SPEED_FUNC, address, 1, 0x3c, status, bits);
    }

    /*
     * Layout F0 - F4 message. The lowest bit of the functions is moved
     * to bit 4 of the instruction byte.
     */
    public static DccPacket functionsF0F4(int address, int functions)
    {
        // Example: functions 0b00011 gives bits 0b00001 with 0x10 set, so the instruction byte is
        // 0x91.
        int bits = functions >>> 1;
        if ((functions & 1) != 0)
            bits |= 0x10;
        return createPacket(PacketType.F0_F4, address, 4, (bits & 0x1f) | 0x80);
    }
    
    /*
     * Layout F5 - F8 message.
     */
    public static DccPacket functionsF5F8(int address, int functions)
    {
        return createPacket(PacketType.F5_F8, address, 4, (functions & 0x0f) | 0xb0);
    }
    
    /*
     * Layout F9 - F12 message.
     */
    public static DccPacket functionsF9F12(int address,  int functions)
    {
        return createPacket(PacketType.F9_F12, address, 4, (functions & 0x0f) | 0xa0);
    }
    
    /*
     * Layout F13 - F20 message. The function bits are aligned with the rightmost
     * bit indicating function F13 and the leftmost bit indicating F20.
     */
    public static DccPacket functionsF13F20(int address, int functions)
    {
        return createTwoByte(PacketType.F13_F20, address, 4, 0xde, functions);
    }
    
    /*
     * Layout F21 - F28 message. The function bits are aligned with the rightmost
     * bit indicating function F21 and the leftmost bit indicating F28.
     */
    public static DccPacket functionsF21F28(int address, int functions)
    {
        return createTwoByte(PacketType.F21_F28, address, 4, 0xdf, functions);
    }
    
    /*
     * Layout F29 - F36 message. The function bits are aligned with the rightmost
     * bit indicating function F29 and the leftmost bit indicating F36.
     */
    public static DccPacket functionsF29F36(int address, int functions)
    {
        return createTwoByte(PacketType.F29_F36, address, 4, 0xd8, functions);
    }

    /*
     * Layout F37 - F44 message. The function bits are aligned with the rightmost
     * bit indicating function F37 and the leftmost bit indicating F44.
     */
    public static DccPacket functionsF37F44(int address, int functions)
    {
        return createTwoByte(PacketType.F37_F44, address, 4, 0xd9, functions);
    }
    
    /*
     * Layout F45 - F52 message. The function bits are aligned with the rightmost
     * bit indicating function F45 and the leftmost bit indicating F52.
     */
    public static DccPacket functionsF45F52(int address, int functions)
    {
        return createTwoByte(PacketType.F45_F52, address, 4, 0xda, functions);
    }
    
    /*
     * Layout F53 - F60 message. The function bits are aligned with the rightmost
     * bit indicating function F53 and the leftmost bit indicating F60.
     */
    public static DccPacket functionsF53F60(int address, int functions)
    {
        return createTwoByte(PacketType.F53_F60, address, 4, 0xdb, functions);
    }
    
    /*
     * Layout F61 - F68 message. The function bits are aligned with the rightmost
     * bit indicating function F61 and the leftmost bit indicating F68.
     */
    public static DccPacket functionsF61F68(int address, int functions)
    {
        return createTwoByte(PacketType.F61_F68, address, 4, 0xdc, functions);
    }

    /*
     * Binary state control. Function values are in the range 0..32767.
     */
    public static DccPacket binaryState(int address, int function, boolean active)
    {
        int bits = active ? 0x80 : 0x00;
        // Numbers below 128 use the short form with the state in bit 7. Larger numbers use the
        // long form with the low seven bits first, then the high part. Example: 300 sends 0x2C
        // or'ed with the state, then 2.
        if (function < 0x80)
            return createTwoByte(PacketType.BINARY, address, 2, 0xdd, function | bits);
        else
            return createWithData(PacketType.BINARY, address, 2, 0xc0, (function & 0x7f) | bits, function >>> 7);
    }
    
    /*
     * Message to write and read CVs. The index is one-based.
     */
    public static DccPacket cvAccess(int address, int index, CvAction action)
    {
        // The wire index is zero-based. The top two bits go into the instruction byte and the low
        // eight bits into the next byte.
        int cv = index - 1;
        int base = 0xe0 | (cv >> 8) & 0x03;
        int extra;
        int length;
        switch (action.getType()) {
            case WRITE_BYTE:
                base |= 0x0c;
                extra = action.getByteValue();
                length = 2;
                break;
            case WRITE_BIT:
                base |= 0x08;
                // Pattern 111KDBBB: 0xF8 sets D to the bit value, and getBitValue supplies the bit
                // position.
                extra = action.isBitSet() ? 0xf8 : 0xf0;
                extra |= action.getBitValue();
                length = 2;
                break;
            case READ_BYTE:
                base |= 0x04;
                extra = 0;
                length = 3;
                break;
            case READ_BLOCK:
                // Block read carries no data byte and is repeated eight times.
                return createTwoByte(PacketType.CV, address, 8, base, cv & 0xff);
            // An unknown action type still builds a packet, with a zero data byte and a repeat
            // count of 0.
            default: extra = 0; length = 0;
        }
        return createWithData(PacketType.CV, address, length, base, cv & 0xff, extra);
    }

    /*
     * Create packet with one byte of data.
     */
    private static DccPacket createPacket(PacketType t, int address, int repeat, int data)
    {
        byte[] bytes = new byte[2]; // short address
        int i = 0;
        // The short form is taken only below 0x80. The caller must pass long addresses already
        // marked with 0xC000, otherwise 128 to 255 gets an unmarked two-byte prefix.
        if (address < 0x80)
            bytes[i++] = (byte)(address & 0x7f);
        else {
            bytes = new byte[3]; // long address
            bytes[i++] = (byte)(0xc0 | address >> 8);
            bytes[i++] = (byte)(address & 0xff);
        }
        bytes[i++] = (byte)data;
        return new DccPacket(t, bytes, repeat);
    }
    
    /*
     * Create packet with two bytes of data.
     */
    private static DccPacket createTwoByte(PacketType t, int address, int repeat, int type, int data)
    {
        byte[] bytes = new byte[3]; // short address
        int i = 0;
        if (address < 0x80)
            bytes[i++] = (byte)(address & 0x7f);
        else {
            bytes = new byte[4]; // long address
            bytes[i++] = (byte)(0xc0 | address >> 8);
            bytes[i++] = (byte)(address & 0xff);
        }
        bytes[i++] = (byte)type;
        bytes[i++] = (byte)data;
        return new DccPacket(t, bytes, repeat);
    }
    
    /*
     * Create packet with two bytes of data followed by the other bytes.
     */
    private static DccPacket createWithData(PacketType t, int address, int repeat, int type, int data, int... other)
    {
        int olen = other.length;
        byte[] bytes;
        int i = 0;
        if (address < 0x80) {
            bytes = new byte[3 + olen]; // short address
            bytes[i++] = (byte)(address & 0x7f);
        }
        else {
            bytes = new byte[4 + olen]; // long address
            bytes[i++] = (byte)(0xc0 | address >> 8);
            bytes[i++] = (byte)(address & 0xff);
        }
        bytes[i++] = (byte)type;
        bytes[i++] = (byte)data;
        for(int j = 0; j < olen; j++)
            bytes[i++] = (byte)other[j];
        return new DccPacket(t, bytes, repeat);
    }
    
    /*
     * Convert the address into the two bytes needed for an accessory message.
     */
    private static void writeAddress(byte[] bytes, int address)
    {
        // first byte:   10AAAAAA
        bytes[0] = (byte)(0x80 | (address >> 2) & 0x3f); 
        // second byte:  0AAA0AA0 where the upper three address bits are complemented
        bytes[1] = (byte)(((address >> 4) & 0x70 ^ 0x70) | ((address << 1) & 0x06));
    }
    
    /*
     * Accessory state message.
     */
    public static DccPacket statePacket(int address, boolean active, AccessoryColor acc)
    {
        byte[] bytes = new byte[2];
        int bits = 0x80;
        if (active)
            bits |= 0x08;
        if (acc.isActive())
            bits |= 0x01;
        writeAddress(bytes, address);
        // 0x08 is the activate flag and 0x01 selects the output. The upper address bits are or'ed
        // in from writeAddress.
        bytes[1] |= bits;
        return new DccPacket(PacketType.STATE, bytes, 4);
    }

    /*
     * Aspect message as used for signals. The aspect value is sent
     * in the third byte.
     */
    public static DccPacket aspectPacket(int address, int aspect)
    {
        byte[] bytes = new byte[3];
        writeAddress(bytes, address);
        bytes[1] |= 1;
        bytes[2] = (byte)aspect;
        return new DccPacket(PacketType.ASPECT, bytes, 4);
    }
    
    /*
     * Accessory configuration variable message.
     */
    public static DccPacket cvByteMessage(int address, int index, CvAction action)
    {
        // The CV helpers store their returned count in the repeat count, so a read repeats 3 times
        // and a write 2 times. A five-byte array is used even for reads, where the last byte stays
        // 0.
        byte[] bytes = new byte[5];
        writeAddress(bytes, address);
        // The packet keeps the final bit of the second byte clear; only the high marker and bit 3
        // are set.
        bytes[1] |= 0x88;
        int length = encodeCvBytes(bytes, index - 1, action);
        return new DccPacket(PacketType.CV, bytes, length);
    }
    
    /*
     * Accessory configuration variable message with the aspect addressing
     * bit set.
     */
    public static DccPacket cvBitMessage(int address, int index, CvAction action)
    {
        byte[] bytes = new byte[5];
        writeAddress(bytes, address);
        bytes[1] |= 1;
        int length = encodeCvBytes(bytes, index - 1, action);
        return new DccPacket(PacketType.CV, bytes, length);
    }
    
    /*
     * Set CV index and action for the CV access messages.
     */
    private static int encodeCvBytes(byte[] bytes, int index, CvAction action)
    {
        int length;
        bytes[2] = (byte)(0xe0 | ((index >> 8) & 0x3));
        bytes[3] = (byte)index;
        switch (action.getType()) {
            case WRITE_BYTE:
                bytes[2] |= 0x0c;
                bytes[4] = (byte)action.getByteValue();
                length = 2;
                break;
            case WRITE_BIT:
                bytes[2] |= 0x08;
                bytes[4] = action.isBitSet() ? (byte)0xf8 : (byte)0xf0;
                bytes[4] |= action.getBitValue();
                length = 2;
                break;
            case READ_BYTE:
                bytes[2] |= 0x04;
                length = 3;
                break;
            default: length = 0;
        }
        return length;
    }
    
    /*
     * Construct special case DCC packet.
     */
    private static DccPacket createRaw(PacketType t, int repeatCount, int... values)
    {
        int length = values.length;
        byte[] bytes = new byte[length];
        for(int i = 0; i < length; i++)
            bytes[i] = (byte)values[i];
        return new DccPacket(t, bytes, repeatCount);
    }
    
    /*
     * Return packet type from the instruction byte. Values without a
     * match get type 'unknown'.
     */
    private static PacketType typeOfSpeedByte(int first)
    {
        int three = first & 0xe0;
        // Bits 010 or 011 mean a 28/14-step speed packet; 0x3F is the 126-step instruction.
        if (three == 0x40 || three == 0x60 || first == 0x3f)
            return PacketType.SPEED;
        if (first == 0x3c)
            return PacketType.SPEED_FUNC;
        if (three == 0x80)
            return PacketType.F0_F4;
        if (three == 0xa0)
            // for us too early to validate the 4-bit sequence
            return (first & 0x10) != 0 ? PacketType.F5_F8 : PacketType.F9_F12;
        if (three == 0xe0)
            return PacketType.CV;
        switch (first) {
            case 0xde: return PacketType.F13_F20;
            case 0xdf: return PacketType.F21_F28;
            case 0xd8: return PacketType.F29_F36;
            case 0xd9: return PacketType.F37_F44;
            case 0xda: return PacketType.F45_F52;
            case 0xdb: return PacketType.F53_F60;
            case 0xdc: return PacketType.F61_F68;
            case 0xdd: return PacketType.BINARY;
            case 0xc0: return PacketType.BINARY;
        }
        return PacketType.UNKNOWN;
    }
    
    /*
     * Return packet type of an accessory message from its length and
     * whether the high bit of the second byte is clear.
     */
    private static PacketType typeOfStateByte(int length, boolean basic)
    {
        if (length == 5)
            return PacketType.CV;
        // A three-byte accessory packet with a clear high bit on the second byte is read as an
        // aspect; any other length counts as a state packet.
        return length == 3 && basic ? PacketType.ASPECT : PacketType.STATE;
    }
    
    /*
     * Determine the type of the DCC packet from the first bytes.
     */
    static PacketType typeOf(byte[] bytes)
    {
        int length = bytes.length;
        if (length < 2)
            return PacketType.UNKNOWN; // less than minimum
        int first = bytes[0] & 0xff;
        // The reset check needs both the first byte and the second byte to be zero. A first byte
        // of zero followed by anything else is parsed as a speed instruction.
        if (first == 0 && bytes[1] == 0)
            return PacketType.RESET;
        else if (first < 0x80)
            return typeOfSpeedByte(bytes[1] & 0xff);
        else if (first < 0xc0)
            return typeOfStateByte(length, (bytes[1] & 0x80) == 0);
        else if (first < 0xe8 && length > 2)
            return typeOfSpeedByte(bytes[2] & 0xff);
        else if (first == 0xff)
            return PacketType.IDLE;
        return PacketType.UNKNOWN;
    }
    
    /*
     * Import DCC packet from raw data
     */
    public static DccPacket parse(byte[] bytes, int repeatCount)
    {
        PacketType t = typeOf(bytes);
        return new DccPacket(t, bytes, repeatCount);
    }
    
    private DccPacket(PacketType t, byte[] bytes, int repeatCount)
    {
        super(bytes);
        this.type = t;
        this.repeatCount = repeatCount;
    }
    
    @Override
    public Protocol getProtocol()
    {
        return Protocol.DCC;
    }
    
    public PacketType getType()
    {
        return type;
    }

    /**
     * Reset packets go first.
     */
    @Override
    public PacketPriority getPriority()
    {
        return type.isPriority() ? PacketPriority.HIGH : PacketPriority.NORMAL;
    }
    
    @Override
    public int getRepeatCount()
    {
        return repeatCount;
    }
    
    public boolean isSimple()
    {
        int first = getByte(0);
        return (first < 0x80) || (first == 0xff);
    }
    
    public boolean isFunction()
    {
        int first = getByte(0);
        return (first >= 0x80 && first < 0xc0);
    }

    @Override
    public int getSpeed()
    {
        int first = getByte(0);
        if (first < 0x80)
            return first;
        if (first == 0xff)
            return EMERGENCY_STOP;
        if (first < 0xc0) {
            // accessory message
            int second = getByte(1);
            // This reverses writeAddress, including the complemented upper bits, so it gives the
            // accessory address.
            return ((first & 0x3f) << 2) | ((second >> 1) & 0x03) | ((second & 0x70) ^ 0x70) << 4;
        }
        if (first < 0xe8)
            return (first << 8 | getByte(1)) & 0x3fff;
        return UNKNOWN_SPEED;
    }
    
    /*
     * Return 1 for simple packets, 2 otherwise.
     */
    @Override
    public int getLength()
    {
        return isSimple() ? 1 : 2;
    }
    
    /*
     * Compute number of microseconds needed to transport this packet.
     */
    @Override
    public int getTiming()
    {
        return computeTiming(16);
    }
    
    /*
     * Computed transport time in microseconds for the given preamble length.
     */
    public int computeTiming(int preamble)
    {
        int length = size();
        if (length == 0)
            return 116 * (preamble + 1) + 2088;
        int cc = Bits.bitCount8(getByte(0));
        int checksum = getByte(0);
        for(int i = 1; i < length; ++i) {
            cc += Bits.bitCount8(getByte(i));
            checksum ^= getByte(i);
        }
        // Each byte plus the checksum has nine bits at 232 us each. One bits are 116 us shorter,
        // hence the subtraction of the one count per 116 us. The preamble is added at the same 116
        // us rate.
        return 9 * (length + 1) * 232 + (preamble + 1 - cc - Bits.bitCount8(checksum)) * 116;
    }
    
    /*
     * Compute packet message checksum
     */
    public int getChecksum()
    {
        int length = size();
        if (length == 0)
            return 0;
        int checksum = getByte(0);
        for(int i = 1; i < length; ++i)
            checksum ^= getByte(i);
        return checksum;
    }
    
    @Override
    public int byteAt(int index)
    {
        return getByte(index);
    }
    
    @Override
    public final void writeTo(byte[] buffer, int offset, int size)
    {
        copyBytes(0, buffer, offset, size);
    }
    
    @Override
    public String getTypeName()
    {
        return type.name();
    }
    
    @Override
    public ModeInfo getCategory()
    {
        return getType();
    }
}
