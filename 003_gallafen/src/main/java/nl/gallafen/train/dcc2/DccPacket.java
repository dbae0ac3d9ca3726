/*
 * Builds and classifies DCC packets, each holding address, instruction and data bytes plus a
 * packet type and a repeat count. The builders store no checksum byte. The static builders encode
 * a locomotive address as one byte below 128 or as two bytes with the 0xC0 marker, or an accessory
 * address through setAddressBytes, then append instruction and data bytes. fromBytes works the
 * other way, deriving the PacketType from raw bytes with packetType, typeFromFirstByte and
 * typeFromStateByte. Instance methods decode the address and compute the XOR checksum and a
 * transmission time over the stored bytes.
 */
package nl.gallafen.train.dcc2;

import nl.gallafen.train.accessory.ModeInfo;
import nl.gallafen.train.control.Protocol;
import nl.gallafen.train.accessory.Signal;
import nl.gallafen.train.bytes.ByteArray;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Direction;
import nl.gallafen.util.Bits;

/**
 * A DCC packet.
 *
 */
public final class DccPacket extends ByteArray implements Signal {

    /**
     * Repeat count given to the idle and reset packets.
     */
    private static final int DEFAULT_REPEAT = 4;

    /**
     * Idle packet.
     */
    public static final DccPacket IDLE_PACKET = createRawPacket(PacketType.IDLE, DEFAULT_REPEAT, 0xFF, 0x00);
    /**
     * Reset packet.
     */
    public static final DccPacket RESET_PACKET = createRawPacket(PacketType.RESET, DEFAULT_REPEAT, 0x00, 0x00);

    /**
     * Speed-step for stop.
     */
    public static final int SPEED_STOP = 0x00;
    /**
     * Speed-step for emergency stop.
     */
    public static final int SPEED_IDLE = -1;
    /**
     * getAddress returns this when the first byte is 232 or above but not 255, so callers can tell
     * an unrecognised first byte from the idle packet's -1.
     */
    public static final int SPEED_UNKNOWN = -2;

    /**
     * Encodes a 14-step speed in one instruction byte: bit 6 marks a speed instruction, bit 5 is
     * the direction when dir.isNext(), bit 4 is the light and bits 0-3 hold the step. A negative
     * speed gives step code 1, speeds 1 to 14 give speed+1, and 0 or anything above 14 leaves step
     * code 0. Example: speed 5 with isNext and light on gives 0x20|0x06|0x10 = 0x36, which becomes
     * 0x76 with bit 6, sent with repeat 1.
     */
    static public DccPacket speedPacket(int address, int speed, Direction dir, boolean light) {

        // encode 14 DCC speed steps
        int special = dir.isNext() ? 1 << 5 : 0;
        if (speed < 0) {
            special |= 0x01;
        }
        else if (speed > 0) {
            if (speed <= 14) {
                special |= speed + 1;
            }
        }
        if (light) {
            special |= 1 << 4;
        }

        // the 0x40 flag indicates this is a speed packet
        return createTwoByte(PacketType.SPEED, address, 1, (special & 0x3F) | (1 << 6));
    }

    /**
     * Spreads 28 steps over five bits: (speed+3)>>>1 fills bits 0-3 and bit 4 is set for even
     * speeds, so speed 1 gives 0x02, speed 2 gives 0x12 and speed 28 gives 0x1F. A negative speed
     * gives 0x01, and 0 or above 28 gives no step bits. With direction bit 5 and the 0x40 flag,
     * speed 28 with isNext becomes 0x7F.
     */
    public static DccPacket speed28Packet(int address, int speed, Direction dir) {
        int specialBits = dir.isNext() ? 1 << 5 : 0;
        if (speed < 0)
            specialBits |= 0x01;
        else if (speed > 0) {
            if (speed <= 28) {
                specialBits |= (speed + 3) >>> 1;
                if ((speed & 1) == 0)
                    specialBits |= (1 << 4);
            }
        }
        return createTwoByte(PacketType.SPEED, address, 1, (specialBits & 0x3F) | (1 << 6));
    }

    /**
     * Uses instruction byte 0x3F followed by a data byte with the direction in bit 7 and the step
     * in bits 0-6. Speeds 1 to 126 become speed+1, so 126 gives 0x7F; a negative speed gives 0x01,
     * and 0 or above 126 gives 0. Example: speed 10 with isNext gives 0x8B.
     */
    static public DccPacket speed126Packet(int address, int speed, Direction dir) {

        // encode 126 DCC speed steps
        int specialBits = dir.isNext() ? 0x80 : 0x00;
        if (speed < 0) {
            specialBits |= 0x01;
        }
        else if (speed > 0) {
            if (speed <= 126) {
                specialBits |= speed + 1;
            }
        }

        // this is a speed packet
        return createThreeByte(PacketType.SPEED, address, 1, 0x3F, specialBits);
    }

    /**
     * Encodes the speed byte as speed126Packet does but with instruction 0x3C, then appends each
     * value in data as a further byte. With no data values the packet has the same length as a
     * 126-step packet.
     */
    static public DccPacket speedFunctionPacket(int address, int speed, Direction dir, int... data) {

        // encode 126 DCC speed steps
        int specialBits = dir.isNext() ? 0x80 : 0x00;
        if (speed < 0) {
            specialBits |= 0x01;
        }
        else if (speed > 0) {
            if (speed <= 126) {
                specialBits |= speed + 1;
            }
        }

        // this is a speed packet
        return createDataPacket(PacketType.SPEED_FUNC, address, 1, 0x3C, specialBits, data);
    }

    /**
     * Bit 0 of data is F0 and moves to bit 4, while F1 to F4 shift down into bits 0-3. The result
     * is masked to five bits under the 0x80 group marker. Example: data 0b00011 (F0 and F1) gives
     * 0x01|0x10 = 0x11, sent as 0x91 with repeat 4.
     */
    static public DccPacket functionF0F4Packet(int address, int data) {

        // encode DCC functions (F0 goes to bit 4)
        int specialBits = (data >>> 1);
        if ((data & 1) != 0)
            specialBits |= 0x10;

        // this is a function F0-F4 packet
        return createTwoByte(PacketType.F0_F4, address, 4, (specialBits & 0x1F) | (1 << 7));
    }

    static public DccPacket functionF5F8Packet(int address, int data) {
        // Only the low four bits of data are kept, as F5 to F8, under 0xB0. The extra 0x10 bit is
        // what typeFromFirstByte uses to tell this group from F9-F12.
        return createTwoByte(PacketType.F5_F8, address, 4, ((1 << 7) | (1 << 5) | (1 << 4)) | (data & 15));
    }

    static public DccPacket functionF9F12Packet(int address, int data) {
        // Same group byte 0xA0 as F5-F8 but with bit 4 clear; data bits above the fourth are
        // dropped.
        return createTwoByte(PacketType.F9_F12, address, 4, ((1 << 7) | (1 << 5)) | (data & 15));
    }

    static public DccPacket functionF13F20Packet(int address, int data) {
        // From here on, each group gets its own instruction byte followed by one full data byte.
        // typeFromFirstByte maps each instruction byte back to its type.
        return createThreeByte(PacketType.F13_F20, address, 4, 0xDE, data);
    }

    static public DccPacket functionF21F28Packet(int address, int data) {
        return createThreeByte(PacketType.F21_F28, address, 4, 0xDF, data);
    }

    static public DccPacket functionF29F36Packet(int address, int data) {
        return createThreeByte(PacketType.F29_F36, address, 4, 0xD8, data);
    }

    static public DccPacket functionF37F44Packet(int address, int data) {
        return createThreeByte(PacketType.F37_F44, address, 4, 0xD9, data);
    }

    static public DccPacket functionF45F52Packet(int address, int data) {
        return createThreeByte(PacketType.F45_F52, address, 4, 0xDA, data);
    }

    static public DccPacket functionF53F60Packet(int address, int data) {
        return createThreeByte(PacketType.F53_F60, address, 4, 0xDB, data);
    }

    static public DccPacket functionF61F68Packet(int address, int data) {
        return createThreeByte(PacketType.F61_F68, address, 4, 0xDC, data);
    }

    /**
     * Below 0x80 the state number fits in seven bits and goes in one byte after 0xDD, with the
     * active flag in bit 7. Larger numbers use 0xC0, then the low seven bits plus the flag, then
     * data>>>7. Example: data 200 with active set gives 0xC0, 0xC8, 0x01, with repeat 2.
     */
    static public DccPacket binaryPacket(int address, int data, boolean active) {
        final int activeFlag = active ? 0x80 : 0x00;
        if (data < 0x80) {
            // one byte
            return createThreeByte(PacketType.BINARY, address, 2, 0xDD, data | activeFlag);
        }
        else {
            // two bytes
            return createDataPacket(PacketType.BINARY, address, 2, 0xC0, (data & 0x7F) | activeFlag, data >>> 7);
        }
    }

    /**
     * CV numbers start at 1 but are encoded from 0, so cv 1 becomes index 0. Bits 8-9 of the index
     * go into the low bits of the 0xE0 instruction and bits 0-7 into the next byte. Example: cv
     * 257 with WRITE_BYTE gives index 256, instruction 0xE1|0x0C = 0xED and index byte 0x00,
     * followed by the value, repeated twice.
     */
    static public DccPacket cvPacket(int address, int cv, CvAction dataValue) {

        final int cvIndex = cv - 1;
        int instruction = 0xE0 | ((cvIndex >> 8) & 3);
        int data;
        int repeat;
        switch (dataValue.getType()) {
            case WRITE_BYTE: // write entire byte
                instruction |= 0x0C;
                data = dataValue.getValue();
                repeat = 2;
                break;
            case WRITE_BIT: // write bit
                instruction |= 0x08;
                // Bit 3 carries the value to write (set for 0xF8, clear for 0xF0), and
                // getBitValue() is ORed into the bits below it.
                data = (dataValue.isBitSet() ? 0xF8 : 0xF0) | dataValue.getBitValue();
                repeat = 2;
                break;
            case READ_BYTE: // read entire byte
                instruction |= 0x04;
                data = 0;
                repeat = 3;
                break;
            case READ_BLOCK: // no data byte
                // READ_BLOCK sends only the instruction and the index, with no data byte, and asks
                // for eight repeats instead of the two or three used by the other operations.
                return createThreeByte(PacketType.CV, address, 8, instruction, cvIndex & 0xFF);
            // Any other type yields a packet with data 0 and a repeat count of 0.
            default:
                data = 0;
                repeat = 0;
                break;
        }
        return createDataPacket(PacketType.CV, address, repeat, instruction, cvIndex & 0xFF, data);
    }

    /**
     * Builds a two-byte accessory packet: setAddressBytes fills both bytes, then bit 7 of the
     * second byte is always set, bit 3 when activate is true and bit 0 when the accessory is red.
     * Bit 7 is what makes typeFromStateByte classify these packets as STATE rather than ASPECT.
     */
    static public DccPacket stateFunctionPacket(int address, boolean activate, AccessoryColor accessory) {

        final byte[] packet = new byte[2];

        // repeat 4 times
        int specialBits = 0x80;
        setAddressBytes(packet, address);

        // signal state
        if (activate)
            specialBits |= 0x08;
        if (accessory.isRed())
            specialBits |= 0x01;

        // ORed rather than assigned, because setAddressBytes has already placed address bits in
        // this byte.
        packet[1] |= specialBits;
        return new DccPacket(PacketType.STATE, packet, 4);
    }

    /**
     * Three-byte accessory packet: bit 7 of the second byte stays clear, which packetType reads as
     * the basic form, and bit 0 is set. The third byte is the aspect, keeping only its low eight
     * bits.
     */
    static public DccPacket aspectPacket(int address, int aspect) {

        final byte[] packet = new byte[3];

        // repeat 4 times
        setAddressBytes(packet, address);
        packet[1] |= 0x01;
        packet[2] = (byte) (aspect);

        return new DccPacket(PacketType.ASPECT, packet, 4);
    }

    static public DccPacket cvWriteLongPacket(int address, int cv, CvAction dataValue) {

        final byte[] packet = new byte[5];

        // repeat 4 times
        setAddressBytes(packet, address);
        // Bits 7 and 3 are set on top of the address bits. Because the packet is five bytes,
        // packetType classifies it as CV.
        packet[1] |= 0x88;

        // The value returned by encodeCvOperation is passed as the repeat count, not as a length.
        // The array stays five bytes in every case, and READ_BYTE and READ_BLOCK leave the last
        // byte 0.
        final int length = encodeCvOperation(packet, cv - 1, dataValue);
        return new DccPacket(PacketType.CV, packet, length);
    }

    static public DccPacket cvWritePacket(int address, int cv, CvAction dataValue) {

        final byte[] packet = new byte[5];

        // repeat 4 times
        setAddressBytes(packet, address);
        // Unlike cvWriteLongPacket, only bit 0 is added to the address bits.
        packet[1] |= 0x01;

        final int length = encodeCvOperation(packet, cv - 1, dataValue);
        return new DccPacket(PacketType.CV, packet, length);
    }

    /**
     * Takes the already zero-based index: bits 8-9 go into the instruction byte at index 2 and
     * bits 0-7 into index 3. Write operations return 2, READ_BYTE returns 3, and READ_BLOCK
     * returns 0 without writing any operation bits.
     */
    static private int encodeCvOperation(byte[] packet, int cv, CvAction dataValue) {

        packet[2] = (byte) (0xE0 | ((cv >> 8) & 3));
        packet[3] = (byte) cv;

        int packLength = 0;
        switch (dataValue.getType()) {
            case WRITE_BYTE: // write entire byte
                packet[2] |= 0x0C;
                packet[4] = (byte) dataValue.getValue();
                packLength = 2;
                break;
            case WRITE_BIT: // write bit
                packet[2] |= 0x08;
                // Bit 3 holds the value to write, and getBitValue() is ORed below it.
                packet[4] = (byte) (0xF0 | (dataValue.isBitSet() ? 8 : 0) | dataValue.getBitValue());
                packLength = 2;
                break;
            case READ_BYTE: // read entire byte
                packet[2] |= 0x04;
                packLength = 3;
                break;
            case READ_BLOCK:
                // not supported
                break;
        }
        return packLength;
    }

    private static DccPacket createTwoByte(PacketType type, int address, int repeat, int instruction) {
        byte[] tpacket;

        int index = 0;
        // Addresses 0 to 127 take one byte. From 128 on, the address goes in two bytes with 0xC0
        // marking the first, so 1000 (0x3E8) becomes 0xC3, 0xE8, which getAddress turns back into
        // 1000 by masking with 0x3FFF.
        if (address < 0x80) {
            // one byte
            tpacket = new byte[2];
            tpacket[index++] = (byte) (address & 0x7F);
        }
        else {
            // two bytes
            tpacket = new byte[3];
            tpacket[index++] = (byte) (0xC0 | (address >> 8));
            tpacket[index++] = (byte) (address & 255);
        }
        tpacket[index++] = (byte) (instruction);

        return new DccPacket(type, tpacket, repeat);
    }

    /**
     * Same address layout as createTwoByte, followed by the instruction and one data byte.
     */
    private static DccPacket createThreeByte(PacketType type, int address, int repeat, int instruction, int data) {
        byte[] tpacket;

        int index = 0;
        if (address < 0x80) {
            // one byte
            tpacket = new byte[3];
            tpacket[index++] = (byte) (address & 0x7F);
        }
        else {
            // two bytes
            tpacket = new byte[4];
            tpacket[index++] = (byte) (0xC0 | (address >> 8));
            tpacket[index++] = (byte) (address & 255);
        }
        tpacket[index++] = (byte) (instruction);
        tpacket[index++] = (byte) (data);

        return new DccPacket(type, tpacket, repeat);
    }

    /**
     * Adds each ext value as an extra byte after data, each cut to eight bits. The array is sized
     * for them before the address is written.
     */
    private static DccPacket createDataPacket(PacketType type, int address, int repeat, int instruction, int data, int... ext) {
        byte[] tpacket;

        int extSize = ext.length;
        int index = 0;
        if (address < 0x80) {
            // one byte
            tpacket = new byte[3 + extSize];
            tpacket[index++] = (byte) (address & 0x7F);
        }
        else {
            // two bytes
            tpacket = new byte[4 + extSize];
            tpacket[index++] = (byte) (0xC0 | (address >> 8));
            tpacket[index++] = (byte) (address & 255);
        }
        tpacket[index++] = (byte) (instruction);
        tpacket[index++] = (byte) (data);
        for (int i = 0; i < extSize; i++) {
            tpacket[index++] = (byte) (ext[i]);
        }

        return new DccPacket(type, tpacket, repeat);
    }

    /**
     * Splits an accessory address over two bytes: bits 2-7 go into the first byte under 0x80, bits
     * 0-1 into bits 1-2 of the second, and bits 8-10 into bits 4-6 of the second, inverted by the
     * XOR with 0x70. Example: 300 (0x12C) gives 0x8B and 0x60, and getAddress reverses each step
     * to get 300 back.
     */
    private static void setAddressBytes(byte[] packet, int address) {
        packet[0] = (byte) (0x80 | ((address >> 2) & 0x3F));
        packet[1] = (byte) (0x70 ^ (((address >> 4) & 0x70) | ((address << 1) & 0x06)));
    }

    /**
     * Stores each int as its low eight bits; used for the fixed idle and reset packets.
     */
    static private DccPacket createRawPacket(PacketType type, int repeat, int... data) {
        byte[] tpacket = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            tpacket[i] = (byte) data[i];
        }
        return new DccPacket(type, tpacket, repeat);
    }

    /**
     * Reads an instruction byte, whatever position it came from. The top three bits decide first:
     * 0x40 and 0x60 are speed, 0x80 is F0-F4, 0xA0 splits on bit 4 into F5-F8 or F9-F12, and 0xE0
     * is CV. Only bytes not caught there are matched whole, so 0x3F and 0x3C (top bits 0x20) and
     * the 0xC0-0xDF extended instructions reach the second switch. Example: 0x76 masks to 0x60,
     * giving SPEED.
     */
    private static PacketType typeFromFirstByte(int type) {

        // switch on possible instruction value
        switch (type & 0xE0) {
            case 0x40: // speed packets
            case 0x60: // speed packets
                return PacketType.SPEED;

            case 0x80: // F0-F4
                return PacketType.F0_F4;

            case 0xA0: // F9-F12/F5-F8
                if ((type & 0x10) != 0)
                    return PacketType.F5_F8;
                else
                    return PacketType.F9_F12;

            case 0xE0: // CV operations
                return PacketType.CV;
        }

        // based on additional instruction bits
        switch (type) {

            case 0x3F: // speed-steps
                return PacketType.SPEED;

            // advanced operations
            case 0xC0: // binary state (long)
            case 0xDD: // binary state (short)
                return PacketType.BINARY;
            case 0xD8: // ext func F29-F36
                return PacketType.F29_F36;
            case 0xD9: // ext func F37-F44
                return PacketType.F37_F44;
            case 0xDA: // ext func F45-F52
                return PacketType.F45_F52;
            case 0xDB: // ext func F53-F60
                return PacketType.F53_F60;
            case 0xDC: // ext func F61-F68
                return PacketType.F61_F68;
            case 0xDE: // ext func F13-F20
                return PacketType.F13_F20;
            case 0xDF: // ext func F21-F28
                return PacketType.F21_F28;

            case 0x3C: // advanced speed/functions
                return PacketType.SPEED_FUNC;
        }

        // unknown
        return PacketType.UNKNOWN;
    }

    /**
     * Classifies an accessory packet by length and form: five bytes means a CV packet from
     * cvWritePacket or cvWriteLongPacket, three bytes with bit 7 of the second byte clear is an
     * aspect packet, and everything else is STATE.
     */
    private static PacketType typeFromStateByte(int len, boolean basic) {
        if (len == 5)
            return PacketType.CV;
        else if (len == 3 && basic)
            return PacketType.ASPECT;
        else
            return PacketType.STATE;
    }

    /**
     * Chooses the decoder from the first byte. Below 0x80 is a short address with the instruction
     * in byte 1, 0x80-0xBF is an accessory address, 0xC0-0xE7 is a long address with the
     * instruction in byte 2, and 0xFF is idle. Fewer than two bytes, a long address with only two
     * bytes, or a first byte of 0xE8-0xFE gives UNKNOWN.
     */
    static PacketType packetType(byte[] bytes) {
        PacketType type;

        final int length = bytes.length;
        if (length < 2) {
            type = PacketType.UNKNOWN;
        }
        else {
            final int b0 = bytes[0] & 0xFF;
            final int b1 = bytes[1] & 0xFF;

            // Checked before the address ranges, since 0x00 0x00 would otherwise read as short
            // address 0.
            if (b0 == 0 && b1 == 0)
                type = PacketType.RESET;
            else if (b0 < 0x80)
                type = typeFromFirstByte(b1);
            else if (b0 < 0xC0)
                type = typeFromStateByte(length, (b1 & 0x80) == 0);
            else if (b0 < 0xE8 && length > 2)
                type = typeFromFirstByte(bytes[2] & 0xFF);
            else if (b0 == 0xFF)
                type = PacketType.IDLE;
            else
                type = PacketType.UNKNOWN;
        }

        return type;
    }

    /**
     * Derives the type from the bytes rather than taking one from the caller; repeated becomes the
     * repeat count.
     */
    public static DccPacket fromBytes(byte[] packet, int repeated) {
        PacketType type = packetType(packet);
        return new DccPacket(type, packet, repeated);
    }

    private final PacketType packetType;
    private final int repeatCount;

    /**
     * Private, so packets come only from the builders and fromBytes, each with its type fixed at
     * creation.
     */
    private DccPacket(PacketType type, byte[] packet, int repeat) {
        super(packet);

        packetType = type;
        repeatCount = repeat;
    }

    @Override
    public Protocol getProtocol() {
        return Protocol.DCC;
    }

    public PacketType getPacketType() {
        return packetType;
    }

    @Override
    public int getRepeatCount() {
        return repeatCount;
    }

    /**
     * Decides by the address range of the first byte only, not by the instruction. Every
     * short-address and long-address packet and the idle packet count, so a function packet sent
     * to a locomotive also returns true here, unlike PacketType.isSpeed.
     */
    public boolean isSpeed() {
        final int byte0 = getByte(0);
        return byte0 < 128 || (byte0 >= 192 && byte0 < 232) || byte0 == 255;
    }

    /**
     * True for the accessory address range 128-191, whatever the instruction.
     */
    public boolean isFunction() {
        final int byte0 = getByte(0);
        return byte0 >= 128 && byte0 < 192;
    }

    @Override
    public int getAddress() {
        final int byte0 = getByte(0);
        if (byte0 < 128)
            return byte0; // short address
        else if (byte0 == 255) // idle packet
            return -1;
        else if (byte0 < 192) { // accessory address
            final int byte1 = getByte(1);
            // Reverses setAddressBytes: first-byte bits 0-5 become address bits 2-7, second-byte
            // bits 1-2 become bits 0-1, and second-byte bits 4-6, inverted back by XOR with 0x70,
            // become bits 8-10.
            return (((byte0 & 0x3F) << 2) | ((byte1 & 6) >> 1)) | ((byte1 & 0x70) ^ 0x70) << 4;
        }
        else if (byte0 < 232) { // long address (14-bit)
            int addr = (byte0 << 8) | getByte(1);
            // The mask strips the 0xC0 marker from the two-byte address, leaving 14 bits.
            return addr & 0x3FFF;
        }
        else
            return SPEED_UNKNOWN;
    }

    public int getCategory() {
        // Returns 1 for packets that pass isSpeed's address rule and 2 for all others, which
        // includes accessory packets.
        return isSpeed() ? 1 : 2;
    }

    /** Get the transmission time of this packet. */
    @Override
    public int getDuration() {
        // Timing with the fixed value 16 passed as repeated.
        return calculateTiming(16);
    }

    /**
     * Charges each byte plus the checksum byte 9 bit times of 232 each, subtracts 116 per one bit
     * in the bytes and checksum, and adds (repeated + 1) * 116. Example: a two-byte packet whose
     * bytes and checksum hold 16 one bits, with repeated 16, gives 9*3*232 + (17-16)*116 = 6380.
     * An empty packet instead gives 116*(repeated+1)+2088.
     */
    public int calculateTiming(int repeated) {

        final int len = size();
        if (len == 0) {

            // idle and reset
            return 116 * (repeated + 1) + 2088;
        }
        else {

            // start with byte 0
            int bits = Bits.bitCount8(getByte(0));

            // and XOR with rest of bytes
            int xor = getByte(0);
            for (int i = 1; i < len; i++) {
                bits += Bits.bitCount8(getByte(i));
                xor ^= getByte(i);
            }
            // include XOR in bit count
            bits += Bits.bitCount8(xor);

            // bytes plus checksum at 9 bits each; one bits take half the time
            int clen = len + 1;

            return 9 * clen * 232 + (repeated + 1 - bits) * 116;
        }
    }

    /**
     * Get 8-bit checksum.
     */
    public int getChecksum() {

        // XOR of every stored byte, computed on demand because the builders store no checksum. For
        // example, 0x03, 0x3F, 0x8B give 0x3C and then 0xB7. An empty packet gives 0.
        final int len = size();
        if (len == 0) {

            // idle and reset
            return 0;
        }
        else {

            // start with byte 0
            int xor = getByte(0);

            // and XOR with rest of bytes
            for (int i = 1; i < len; i++) {
                xor ^= getByte(i);
            }
            return xor;
        }
    }

    @Override
    public int getByteCount() {
        // Counts the stored bytes only, so a checksum byte is not included for packets from the
        // builders.
        return size();
    }

    @Override
    public final void copyTo(byte[] packet, int offset, int length) {
        // Copies from the first stored byte on; the builders' packets carry no checksum byte to
        // copy.
        copyBytes(0, packet, offset, length);
    }

    public String getTypeName() {
        return packetType.name();
    }

    @Override
    public ModeInfo getMode() {
        // PacketType implements ModeInfo, so the type itself serves as the mode.
        return getPacketType();
    }

}
