package nl.gallafen.train.motorola;

import nl.gallafen.util.Codec;
import nl.gallafen.train.control.Protocol;
import nl.gallafen.train.accessory.ModeInfo;
import nl.gallafen.train.control.Packet2;
import nl.gallafen.train.control.GeneratorMessage;
import nl.gallafen.train.control.PacketPriority;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Direction2;

/**
 * A single Motorola message.
 */
public final class MotorolaPacket implements Packet2, GeneratorMessage {

    private static final int VALUE_16 = 0x10;
    private static final int VALUE_24 = 0x18;
    private static final int VALUE_32768 = 0x8000;
    private static final int VALUE_256 = 256;
    private static final int VALUE_768 = 768;
    private static final int VALUE_5242880 = 5242880;
    private static final int VALUE_262144 = 262144;
    private static final int VALUE_1310720 = 0x140000;
    private static final int VALUE_5505024 = 5505024;
    private static final int VALUE_5308416 = 5308416;
    private static final int VALUE_327680 = 0x50000;
    private static final int VALUE_1376256 = 1376256;
    private static final int VALUE_5570560 = 0x550000;
    private static final int VALUE_4456448 = 0x440000;
    private static final int VALUE_1114112 = 1114112;
    private static final int VALUE_65536 = 65536;
    private static final int VALUE_1114112_2 = 1114112;
    private static final int VALUE_1048576 = 0x100000;
    private static final int VALUE_4521984 = 4521984;
    private static final int VALUE_4456448_2 = 0x440000;
    private static final int VALUE_11142143 = 0xAA03FF;
    private static final int VALUE_NEG_5570561 = 0xFFAA_FFFF;
    private static final int VALUE_0 = 0x0000_0000;
    private static final int VALUE_32 = 0x0000_0020;
    private static final int VALUE_160 = 0x0000_00A0;
    private static final int VALUE_8 = 0x0000_0008;
    private static final int VALUE_136 = 0x0000_0088;
    private static final int VALUE_40 = 0x0000_0028;
    private static final int VALUE_168 = 0x0000_00A8;
    private static final int VALUE_2 = 0x0000_0002;
    private static final int VALUE_130 = 0x0000_0082;
    private static final int VALUE_34 = 0x0000_0022;
    private static final int VALUE_162 = 0x0000_00A2;
    private static final int VALUE_10 = 0x0000_000A;
    private static final int VALUE_138 = 0x0000_008A;
    private static final int VALUE_42 = 0x0000_002A;
    private static final int VALUE_170 = 0x0000_00AA;

    /**
     * Indexed by the low four bits of a speed code; all 16 values have an entry.
     */
    private static final int[] FUNCTION_CODES = {
            VALUE_0,
            VALUE_32,
            VALUE_160,
            VALUE_8,
            VALUE_136,
            VALUE_40,
            VALUE_168,
            VALUE_2,
            VALUE_130,
            VALUE_34,
            VALUE_162,
            VALUE_10,
            VALUE_138,
            VALUE_42,
            VALUE_170,
            VALUE_0,
    };

    /**
     * Public and not final, so it can be reassigned.
     */
    public static MotorolaPacket DEFAULT = new MotorolaPacket(MotorolaType.SPEED, VALUE_170);

    private final MotorolaType type;
    private final int bits;

    private static int encodeHeader(int address, int speed, boolean forward) {
        // Only the low four bits pick the code; bit 0x10 is handled below.
        int function = FUNCTION_CODES[speed & 15];
        int bits = MotorolaTable.encode(address) | (function << VALUE_16);
        if (forward) {
            bits |= VALUE_768;
        }
        if ((speed & 16) != 0) {
            // The half-step flag from speedCode toggles bit 8 of the header.
            bits ^= VALUE_256;
        }
        return bits;
    }

    public static MotorolaPacket speed(int address, boolean forward, int speed, Direction2 direction) {
        int bits = encodeHeader(address, speed, forward);
        if (direction.isForward()) {
            // The added bits depend on direction and on whether the step is below 7.
            bits |= (speed & 15) < 7 ? 0x450000 : 0x440000;
        } else {
            bits |= (speed & 15) < 7 ? 1114112 : 0x100000;
        }
        return new MotorolaPacket(MotorolaType.SPEED, bits | 0x8000000);
    }

    /**
     * Creates a new function message.
     *
     * @param type The function type
     * @param bits The message bits
     * @param on The desired function state
     * @return A function message with the given parameters
     */
    private static MotorolaPacket forGroup(MotorolaType type, int bits, boolean on) {
        // Reads the function code placed at bits 16–23 by encodeHeader.
        int function = (bits >>> 16) & 255;
        switch (type) {
            case F1:
                if (on) {
                    if (function == 162) {
                        bits |= 0x110000;
                    } else {
                        bits |= 0x510000;
                    }
                } else {
                    if (function == 160) {
                        bits |= VALUE_4456448;
                    } else {
                        bits |= 0x500000;
                    }
                }
                break;
            case F2:
                if (on) {
                    if (function == 10) {
                        bits |= 0x110000;
                    } else {
                        bits |= 0x50000;
                    }
                } else {
                    if (function == 8) {
                        bits |= VALUE_4456448;
                    } else {
                        bits |= 0x40000;
                    }
                }
                break;
            case F3:
                if (on) {
                    if (function == 42) {
                        bits |= 0x110000;
                    } else {
                        bits |= 0x150000;
                    }
                } else {
                    if (function == 40) {
                        bits |= VALUE_4456448;
                    } else {
                        bits |= 0x140000;
                    }
                }
                break;
            case F4:
                if (on) {
                    if (function == 170) {
                        bits |= 0x110000;
                    } else {
                        bits |= 0x550000;
                    }
                } else {
                    if (function == 168) {
                        bits |= VALUE_4456448;
                    } else {
                        bits |= 0x540000;
                    }
                }
                break;
            // Other types leave the bits as they are.
            default:
                break;
        }
        return new MotorolaPacket(type, bits);
    }

    /**
     * @param address the loc address
     * @param forward direction flag
     * @param speed the speed setting
     * @param fn the function in the range [1..4]
     * @param on the desired function state
     * @return a new message to send
     */
    public static MotorolaPacket function(
            int address, boolean forward, int speed, int fn, boolean on) {
        int bits = encodeHeader(address, speed, forward);
        bits |= 0x6000000;
        // fn must be 1 to 4 as documented; it is mapped to a type by MotorolaType.fromCode.
        return forGroup(MotorolaType.fromCode(fn), bits, on);
    }

    public static MotorolaPacket functionGroup(int address, int group) {
        int bits = MotorolaTable.encode(address) | 0x8300;
        // Each set bit of the group sets its own pair of bits from 16 to 23.
        if ((group & 1) != 0) {
            bits |= 0xC00000;
        }
        if ((group & 2) != 0) {
            bits |= 0x300000;
        }
        if ((group & 4) != 0) {
            bits |= 0xC0000;
        }
        if ((group & 8) != 0) {
            bits |= 0x30000;
        }
        bits |= 0x4000000;
        return new MotorolaPacket(MotorolaType.F1234, bits);
    }

    public static MotorolaPacket accessory(
            int address, boolean value, AccessoryColor accessory) {
        // Address is 1-based: four outputs share one encoded address, e.g. 6 gives encoded address
        // 2, output index 1.
        --address;
        // Bit 15 marks this as function-based, which getSpeed and getTiming rely on.
        int bits = MotorolaTable.encode((address >> 2) + 1) | VALUE_32768;
        if (accessory.isRed()) {
            bits |= 0xC00000;
        }
        if ((address & 1) != 0) {
            bits |= 0x300000;
        }
        if ((address & 2) != 0) {
            bits |= 0xC0000;
        }
        if (value) {
            bits |= 0x30000;
        }
        return new MotorolaPacket(
                MotorolaType.ACCESSORY, bits | 0x4000000);
    }

    private MotorolaPacket(MotorolaType type, int bits) {
        this.type = type;
        this.bits = bits;
    }

    @Override
    public Protocol getProtocol() {
        return Protocol.MOTOROLA;
    }

    public MotorolaType getType() {
        return type;
    }

    /**
     * Speed packets go first.
     */
    @Override
    public PacketPriority getPriority() {
        return type.isSpeed() ? PacketPriority.HIGH : PacketPriority.NORMAL;
    }

    public boolean isFunctionBased() {
        return (bits & VALUE_32768) != 0;
    }

    /**
     * Decodes the address from the low byte. For accessory messages,
     * bits 20 and 18 extend the address.
     *
     * @return The address of this message.
     */
    @Override
    public int getSpeed() {
        int address = MotorolaTable.decode(bits & 0xFF);
        if (isFunctionBased() && type.isAccessory()) {
            // Reverses accessory(): encoded address a and output bits o give (a - 1) * 4 + o + 1.
            address = (--address << 2) + ((bits >> 20) & 1 | (bits >> 17) & 2) + 1;
        }
        return address;
    }

    @Override
    public int getLength() {
        return 4;
    }

    public boolean isAccessory() {
        return type.isAccessory();
    }

    @Override
    public int byteAt(int index) {
        return (bits >> (index << 3)) & 255;
    }

    @Override
    public int getRepeatCount() {
        // The top byte, which withSpeedBits sets, not the decoder address; signed shift keeps the
        // sign.
        return bits >> VALUE_24;
    }

    @Override
    public int getTiming() {
        boolean functionBased = isFunctionBased();
        int pulseDuration = functionBased ? 208 : 416;
        int bitDuration = functionBased ? 713 : 1525;
        final var fixedBitDuration = 1025;
        final var numFixedBits = 18;
        // Duration scales with the top byte; function-based messages use shorter timings. With top
        // byte 2 and not function-based: 2 * (416 * 18 + 1525 + 1025) = 20076.
        return getRepeatCount()
                * (pulseDuration * numFixedBits + bitDuration + fixedBitDuration);
    }

    /**
     * Writes the low-order bytes of this message into the given array.
     *
     * @param bytes the target array
     * @param offset the offset in {@code bytes}
     * @param length the number of bytes to write
     */
    @Override
    public final void writeTo(byte[] bytes, int offset, int length) {
        // Writes the low bytes first; length should not exceed 4.
        for (int i = 0; i < length; i++) {
            bytes[offset + i] = (byte) byteAt(i);
        }
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since equal messages have equal bits.
        return bits;
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {
            var message = (MotorolaPacket) o;
            result = type == message.type && bits == message.bits;
        }
        return result;
    }

    @Override
    public String toString() {
        return Codec.toBinaryPadded(bits, 10,
                Codec.toBinaryPadded(bits >> 16, 8, "Motorola: "));
    }

    /**
     * Obtain a new message built from the bits of the given other message,
     * keeping the function state of this message.
     *
     * @param other The message from which the bits are retrieved.
     * @return Either this message (if {@code other} has the same masked bits)
     * or a new function message for this message's type.
     */
    public MotorolaPacket withFunctionFrom(MotorolaPacket other) {
        // Returns this when the masked bits agree, so no new object is made.
        if ((bits & VALUE_11142143) == (other.bits & VALUE_11142143)) {
            return this;
        } else {
            // Bit 16 gives the current function state to reapply to the other message's bits.
            boolean active = (bits & VALUE_65536) != 0;
            final int mask = VALUE_5570560; // clear relevant bits
            int otherBits = other.bits & ~mask;
            return forGroup(type, otherBits, active);
        }
    }

    /**
     * Obtains this message with its top byte set to the given value.
     *
     * @param value The new value for the top byte
     * @return Either this message if the top byte matches {@code value}, or
     * a new message with the top byte set to {@code value}.
     */
    public MotorolaPacket withSpeedBits(int value) {
        // Reuses this message when the top byte already matches.
        if (getRepeatCount() == value) {
            return this;
        } else {
            int clearMask = 0xFFFFFF;
            int setMask = value << 24;
            // Keeps the low 24 bits and puts value in the top byte.
            return new MotorolaPacket(type, bits & clearMask | setMask);
        }
    }

    @Override
    public ModeInfo getCategory() {
        return getType();
    }

    @Override
    public String getTypeName() {
        return type.name();
    }
}
