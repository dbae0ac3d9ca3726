/*
 * Builds and reads Motorola signals held in one int: the encoded decoder sits in the low byte,
 * bits 8 and 9 hold the direction bits, bit 15 the speed flag, byte 2 the function bits and the
 * top byte the repeat count. The static factories compose these fields with buildBits and
 * withFunctionBits and wrap the result through the private constructor. Getters such as
 * getAddress, getByte and getDuration unpack the same layout. Fields are final, so mergeWith and
 * withHighByte return either a new signal or this.
 */
package nl.gallafen.train.motorola;

import nl.gallafen.train.accessory.ModeInfo;
import nl.gallafen.train.control.Protocol;
import nl.gallafen.train.accessory.Signal;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Direction;
import nl.gallafen.util.Codecs;

/**
 * Immutable Motorola protocol signal, packed into a single int.
 */
public final class MotorolaSignal implements Signal {
    
    private static final int SLOT_SIZE = 16;
    
    private static final int FRAME_SHIFT = 24;
    private static final int SPEED_FLAG = 0x8000;
    private static final int FLAG_BYTE = 0x100;
    private static final int DIRECTION_MASK = 0x300;
    private static final int BITS_500000 = 0x500000;
    private static final int BITS_40000 = 0x40000;
    private static final int BITS_140000 = 0x140000;
    private static final int BITS_550000 = 0x550000;
    private static final int BITS_540000 = 0x540000;
    private static final int BITS_50000 = 0x50000;
    private static final int BITS_150000 = 0x150000;
    private static final int BITS_510000 = 0x510000;
    private static final int BITS_440000 = 0x440000;
    private static final int BITS_110000 = 0x110000;
    private static final int ADDRESS_FLAG = 0x10000;
    private static final int SPEED_BITS_110000 = 0x110000;
    private static final int BITS_100000 = 0x100000;
    private static final int BITS_450000 = 0x450000;
    private static final int SPEED_BITS_440000 = 0x440000;
    private static final int ALL_BITS = 0xAA03FF;
    private static final int CLEAR_MASK = ~0x550000;
    
    private static final int NONE = 0x0;
    private static final int BIT_5 = 0x20;
    private static final int FUNCTION_CODE_A0 = 0xA0;
    private static final int BIT_3 = 0x8;
    private static final int FUNCTION_CODE_88 = 0x88;
    private static final int FUNCTION_CODE_28 = 0x28;
    private static final int FUNCTION_CODE_A8 = 0xA8;
    private static final int BIT_1 = 0x2;
    private static final int FUNCTION_CODE_82 = 0x82;
    private static final int FUNCTION_CODE_22 = 0x22;
    private static final int FUNCTION_CODE_A2 = 0xA2;
    private static final int FUNCTION_CODE_0A = 0x0A;
    private static final int FUNCTION_CODE_8A = 0x8A;
    private static final int FUNCTION_CODE_2A = 0x2A;
    private static final int FUNCTION_CODE_AA = 0xAA;

    /**
     * Indexed by the low four bits of a speed or nibble value in buildBits; the chosen entry is
     * shifted into byte 2. Entries 0 and 15 both add no bits.
     */
    private static final int NIBBLE_CODES[] = {
        NONE,         // 0
        BIT_5,        // 1
        FUNCTION_CODE_A0,         // 2
        BIT_3,        // 3
        FUNCTION_CODE_88,         // 4
        FUNCTION_CODE_28,         // 5
        FUNCTION_CODE_A8,         // 6
        BIT_1,        // 7
        FUNCTION_CODE_82,         // 8
        FUNCTION_CODE_22,         // 9
        FUNCTION_CODE_A2,         // 10
        FUNCTION_CODE_0A,         // 11
        FUNCTION_CODE_8A,         // 12
        FUNCTION_CODE_2A,         // 13
        FUNCTION_CODE_AA,         // 14
        NONE          // 15
    };
    
    /**
     * A speed mode signal with the packed value 0xAA.
     */
    public static MotorolaSignal DEFAULT_SIGNAL =
            new MotorolaSignal(MotorolaMode.SPEED, FUNCTION_CODE_AA);
    
    /**
     * Builds a byte with the function + direction bits.
     */
    private static int buildBits(int decoderId, int nibble, boolean speedSignal) {
        // Bits 16 to 23 take the table entry for the low nibble; only bits 0 to 3 of nibble pick
        // the entry, and bit 4 is handled below.
        int f = MotorolaTable.encode(decoderId) | NIBBLE_CODES[nibble & 0xf] << 16;
        if (speedSignal) {
            f |= DIRECTION_MASK;
        }
        // Bit 4 flips bit 8 after the direction bits are set, so with speedSignal true it clears
        // bit 8: speed 0x13 picks entry 3 (0x8, giving 0x80000) and leaves bits 8 and 9 as 0x200.
        if((nibble & 0x10) != 0) {
            f ^= FLAG_BYTE;
        }
        return f;
    }
    
    
    // ---------------------------------------------------------------------
    //
    // static constructors
    // 
    // ---------------------------------------------------------------------
    
    public static MotorolaSignal ofSpeed(int decoderId, boolean forwards, int speed, Direction direction) {
        // The forwards argument becomes the speedSignal flag of buildBits, which sets bits 8 and
        // 9.
        int f = buildBits(decoderId, speed, forwards);
        if (direction.isNext()) {
            // The low nibble of speed chooses between two constants ORed into byte 2: speed 3 with
            // a next direction adds 0x450000, while speed 9 adds 0x440000.
            f |= (speed & 0xf) < 7 ? BITS_450000 : SPEED_BITS_440000;
        }
        else {
            f |= (speed & 0xf) < 7 ? SPEED_BITS_110000 : BITS_100000;
        }
        // Repeat count 8 goes into the top byte.
        return new MotorolaSignal(MotorolaMode.SPEED, f | 8 << FRAME_SHIFT);
    }
    
    private static MotorolaSignal withFunctionBits(
            MotorolaMode mode, int f, boolean speedSignal) {
        // byte1 is bits 16 to 23 of f, the table entry chosen by buildBits; each function mode
        // compares it with one entry to choose between two constants.
        int byte1 = (f >>> 16) & 0xff;
        // Modes other than F1 to F4, such as SPEED from mode code 0 or UNKNOWN from an out of
        // range code, add no bits here.
        switch(mode) {
            case F1: 
                if (speedSignal) {
                    // For F1 with speedSignal, entry 0xA2 (nibble 10) adds 0x110000 and any other
                    // entry adds 0x510000; the other cases follow the same pattern.
                    f |= byte1 == FUNCTION_CODE_A2 ? BITS_110000 : BITS_510000;
                }
                else {
                    f |= byte1 == FUNCTION_CODE_A0 ? BITS_440000 : BITS_500000;
                }
                break;
            case F2: 
                if (speedSignal) {
                    f |= byte1 == FUNCTION_CODE_0A ? BITS_110000 : BITS_50000;
                }
                else {
                    f |= byte1 == BIT_3 ? BITS_440000 : BITS_40000;
                }
                break;
            case F3: 
                if (speedSignal) {
                    f |= byte1 == FUNCTION_CODE_2A ? BITS_110000 : BITS_150000;
                }
                else {
                    f |= byte1 == FUNCTION_CODE_28 ? BITS_440000 : BITS_140000;
                }
                break;
            case F4: 
                if (speedSignal) {
                    f |= byte1 == FUNCTION_CODE_AA ? BITS_110000 : BITS_550000;
                }
                else {
                    f |= byte1 == FUNCTION_CODE_A8 ? BITS_440000 : BITS_540000;
                }
                break;
        }
        return new MotorolaSignal(mode, f);
    }

    /**
     * Creates a function signal for the mode given by <code>modeCode</code>.
     */
    public static MotorolaSignal fromMode(int decoderId, boolean forwards, int speed, int modeCode, boolean speedSignal) {        
        // fromCode maps 0 to SPEED and 1 to 4 to F1 to F4; any other code gives UNKNOWN with no
        // function bits. Repeat count 6 is set before withFunctionBits, which leaves the top byte
        // alone.
        return withFunctionBits(MotorolaMode.fromCode(modeCode),
                buildBits(decoderId, speed, forwards) | 6 << FRAME_SHIFT, speedSignal);
    }
    
    /**
     * Sets the function groups given by bits 0 to 3 of <code>groups</code>.
     */
    public static MotorolaSignal ofFunctionGroups(int decoderId, int groups) {
        // The speed flag and both direction bits are set for every group signal.
        int f = MotorolaTable.encode(decoderId) | SPEED_FLAG | DIRECTION_MASK;
        // Each of the four low bits of groups sets one pair of bits in byte 2, from bit 0 on the
        // highest pair (22 and 23) down to bit 3 on the lowest (16 and 17); higher bits are
        // ignored. For example, groups 5 adds 0xcc0000.
        if ((groups & 1) != 0) {
            f |= 0xc00000;
        }
        if ((groups & 2) != 0) {
            f |= 0x300000;
        }
        if ((groups & 4) != 0) {
            f |= 0xc0000;
        }
        if ((groups & 8) != 0) {
            f |= 0x30000;
        }
        // Repeat count 4.
        return new MotorolaSignal(MotorolaMode.F1234, f | 4 << FRAME_SHIFT);
    }
    
    /**
     * Creates an accessory signal for the given (one based) address.
     */
    public static MotorolaSignal ofAccessory(int address, boolean active, AccessoryColor info) {
        // Makes the address zero based so that each decoder covers four addresses: address 6
        // becomes 5, which gives decoder (5 >> 2) + 1 = 2 with bit 0 set and bit 1 clear.
        address--;
        int f = MotorolaTable.encode((address >> 2) + 1) | SPEED_FLAG;
        // Byte 2 holds four bit pairs: red in 22 and 23, address bit 0 in 20 and 21, address bit 1
        // in 18 and 19, and active in 16 and 17. getAddress reads bits 20 and 18 back.
        if(info.isRed()) {
            f |= 0xc00000;
        }
        if((address & 1) != 0) {
            f |= 0x300000;
        }
        if((address & 2) != 0) {
            f |= 0xc0000;
        }
        if(active) {
            f |= 0x30000;
        }
        // Repeat count 4, as in ofFunctionGroups.
        return new MotorolaSignal(MotorolaMode.ACCESSORY, f | 4 << FRAME_SHIFT);
    }
    
    private final MotorolaMode mode;
    private final int packed;
    
    /**
     * Stores the int as given with no checks; the factories set its layout, including the repeat
     * count in the top byte.
     */
    private MotorolaSignal(MotorolaMode mode, int slot) {
        this.mode = mode;
        this.packed = slot;
    }

    /**
     * Returns the protocol of this signal: <code>MOTOROLA</code>.
     */
    @Override
    public Protocol getProtocol() {
        return Protocol.MOTOROLA;
    }
    
    /**
     * The mode of this signal.
     */
    public MotorolaMode getMode() {
        return mode;
    }

    /**
     * True if the speed flag bit is set.
     */
    public boolean hasSpeedFlag() {
        return (packed & SPEED_FLAG) != 0;
    }
    
    /**
     * Decodes the decoder address from this signal.
     */
    @Override
    public int getAddress() {
        // The low byte is decoded back to a decoder number; only accessory signals that have the
        // speed flag expand it to a one based accessory address.
        int address = MotorolaTable.decode(packed & 0xff);
        if(hasSpeedFlag() && mode.isAccessory()) {
            // Reverses the grouping of ofAccessory: decoder 2 with sub-address bits 20 and 18
            // equal to 1 and 0 gives ((2-1)<<2) + 1 + 1 = 6.
            address = ((address - 1) << 2) + ((packed >> 20) & 1 | (packed >> 17) & 2) + 1;
        }
        return address;
    }
    
    /*
     * Every signal has four bytes.
     */
    public int getByteCount() {
        return 4;
    }
    
    /**
     * Same check as {@link #hasSpeedFlag()}.
     */
    public boolean isSpeedFlag() {
        return (packed & SPEED_FLAG) != 0;
    }
    
    /**
     * Returns one byte of the signal.
     * @param index 0 to 3
     * @return a byte of the signal.
     */
    public int getByte(int index) {
        // Shifts by 8 times index: index 0 gives the decoder byte and index 3 the repeat count.
        return (packed >> (index << 3)) & 0xff;
    }
    
    /**
     * The repeat count, stored in the highest byte.
     */
    @Override
    public int getRepeatCount() {
        return packed >> FRAME_SHIFT;
    }
    
    /**
     * The repeat count times the frame time, which depends on the speed flag.
     */
    @Override
    public int getDuration() {
        boolean speedFlag = hasSpeedFlag();
        // Per repeat this is 18*208+713+1025 = 5482 with the speed flag and 18*416+1525+1025 =
        // 10038 without it; four repeats with the flag give 21928.
        return getRepeatCount() * (18 * (speedFlag ? 208 : 416) + (speedFlag ? 713 : 1525) + 1025);
    }

    @Override
    public final void copyTo(byte[] buffer, int start, int maxLen) {
        // Writes maxLen bytes from start, lowest byte first, through getByte; the buffer must hold
        // start + maxLen bytes, or an ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < maxLen; i++) {
            buffer[start++] = (byte) getByte(i);
        }
    }
    
    @Override
    public int hashCode() {
        // Consistent with equals, since equal signals share the packed value.
        return packed;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        
        MotorolaSignal other = (MotorolaSignal)obj;
        // The mode is compared too, so two signals with the same int but different modes are not
        // equal.
        return mode == other.mode && packed == other.packed;
    }
    
    @Override
    public String toString() {
        // The bits from 16 up are formatted first and passed as the prefix to the second call on
        // the whole int.
        int f1 = packed >> 16;
        return Codecs.toBinaryWithPrefix(
                packed, 10,
                Codecs.toBinaryWithPrefix(f1, 8, "Motorola: "));
    }

    /**
     * Merges the function bits of another signal into a signal with the
     * mode of this one.
     * @return <code>this</code> if the masked bits of both signals are equal
     */
    public MotorolaSignal mergeWith(MotorolaSignal other) {
        // ALL_BITS covers bits 0 to 9 and bits 17, 19, 21 and 23; signals that match there count
        // as already merged.
        if((packed & ALL_BITS) == (other.packed & ALL_BITS)) {
            return this;
        }
        // Bit 16 of this signal selects the speedSignal branch of withFunctionBits.
        boolean flag = (packed & ADDRESS_FLAG) != 0;
        // Takes all of other, including its decoder byte and repeat count, with bits 16, 18, 20
        // and 22 cleared so that withFunctionBits can set them for this mode; byte1 is read from
        // this cleared value.
        int f = other.packed & CLEAR_MASK;
        return withFunctionBits(mode, f, flag);
    }

    /**
     * Returns a signal with another highest byte, or <code>this</code>
     * if the highest byte is already equal.
     */
    public MotorolaSignal withHighByte(int h) {
        if(getRepeatCount() == h) {
            return this;
        }
        // Keeps the low 24 bits; h << 24 keeps only the low 8 bits of h.
        return new MotorolaSignal(mode, packed & 0xffffff | h << FRAME_SHIFT);
    }

    /**
     * The mode enum itself serves as the ModeInfo.
     */
    public ModeInfo getModeInfo() {
        return getMode();
    }
}
