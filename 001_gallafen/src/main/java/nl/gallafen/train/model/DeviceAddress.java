package nl.gallafen.train.model;

import nl.gallafen.util.Codec;
import nl.gallafen.util.EqualityHelper;

/**
 * Immutable address of a device or item on a bus: the address bits, as sent on the wire, and an
 * optional index (a port, feature or sub-address) below them.
 *
 * <p>The bit views take a bit offset: {@code wordAt(0)} is the low 16 bits, {@code shiftRight(16)}
 * everything above them.
 */
public final class DeviceAddress implements Comparable<DeviceAddress> {

    /**  index value of an address without an index */
    public static final int NO_INDEX = -1;

    /**  The undefined address: no bits and no index */
    public static final DeviceAddress NONE = new DeviceAddress(0L, NO_INDEX);

    /**  Same as {@link #NONE}; given where an address is asked for but none is set */
    public static final DeviceAddress EMPTY = NONE;

    /**
     * Returns the address with the given bits and no index.
     *
     * @param bits   the address bits
     * @return the address, or {@link #NONE} if {@code bits} is zero
     */
    public static DeviceAddress of(long bits) {
        return of(bits, NO_INDEX);
    }

    /**
     * Returns the address with the given bits and index.
     *
     * @param bits   the address bits
     * @param index  the index below the bits, or {@link #NO_INDEX}
     * @return the address, or {@link #NONE} if there are neither bits nor an index
     */
    public static DeviceAddress of(long bits, int index) {
        if (bits == 0L && index == NO_INDEX) {
            return NONE;
        }
        return new DeviceAddress(bits, index);
    }

    /**
     * Orders addresses by bits, then by index; a null or undefined address sorts before the
     * defined ones.
     */
    public static int compare(DeviceAddress left, DeviceAddress right) {
        final DeviceAddress a = (left != null) ? left : NONE;
        final DeviceAddress b = (right != null) ? right : NONE;
        return a.compareTo(b);
    }

    private final long bits;
    private final int index;

    private DeviceAddress(long bits, int index) {
        this.bits = bits;
        this.index = index;
    }

    /**  @return the address bits */
    public long getBits() {
        return bits;
    }

    /**  @return the address bits; same as {@link #getBits()} */
    public long getValue() {
        return bits;
    }

    /**  @return {@code true} if this address has an index */
    public boolean hasIndex() {
        return index != NO_INDEX;
    }

    /**
     * @param fallback  the value to give if there is no index
     * @return the index, or {@code fallback} if this address has none
     */
    public int getIndex(int fallback) {
        return hasIndex() ? index : fallback;
    }

    /**  @return {@code true} if this address has bits or an index */
    public boolean isValid() {
        return bits != 0L || index != NO_INDEX;
    }

    /**  @return same as {@link #isValid()} */
    public boolean isDefined() {
        return isValid();
    }

    /**  @return {@code true} if this is the undefined address */
    public boolean isNone() {
        return !isValid();
    }

    /**  @return same as {@link #isNone()} */
    public boolean isUnset() {
        return isNone();
    }

    /**  @return the 8 bits at the given bit offset, e.g. the port in the low byte */
    public int getPart(int offset) {
        return (int) (bits >>> offset) & 0xff;
    }

    /**  @return the 16 bits at the given bit offset */
    public int wordAt(int offset) {
        return (int) (bits >>> offset) & 0xffff;
    }

    /**  @return the bits from the given bit offset up */
    public int shiftRight(int offset) {
        return (int) (bits >>> offset);
    }

    /**  @return the 4 bits at the given bit offset, e.g. the universe of a DMX port address */
    public int getPartBits(int offset) {
        return (int) (bits >>> offset) & 0xf;
    }

    /**
     * @return the bits above the 4 part bits at the given bit offset, e.g. the subnet and net of
     *         a DMX port address
     */
    public int getSubnetBits(int offset) {
        return (int) (bits >>> (offset + 4));
    }

    /**  @return a hash of the bits from the given bit offset up, and of the index */
    public int hashBits(int offset) {
        return Long.hashCode(bits >>> offset) * 31 + index;
    }

    /**  @return {@code true} if both addresses have the same bits and index */
    public boolean sameAs(DeviceAddress other) {
        return other != null && bits == other.bits && index == other.index;
    }

    /**  @return same as {@link #sameAs(DeviceAddress)} */
    public boolean matches(DeviceAddress other) {
        return sameAs(other);
    }

    /**  @return same as {@link #sameAs(DeviceAddress)} */
    public boolean isSame(DeviceAddress other) {
        return sameAs(other);
    }

    /**  @return the number of bytes written in hex for the bits: 1 to 4, or 8 above 32 bits */
    private int byteCount() {
        if ((bits >>> 32) != 0L) {
            return 8;
        }
        if ((bits >>> 24) != 0L) {
            return 4;
        }
        if ((bits >>> 16) != 0L) {
            return 3;
        }
        return ((bits >>> 8) != 0L) ? 2 : 1;
    }

    /**
     * Appends the bits in hex, without prefix, and the index after a dot if there is one.
     *
     * @param to  the text to append to
     */
    public void appendTo(StringBuilder to) {
        Codec.appendHexBigEndian(to, bits, byteCount());
        if (hasIndex()) {
            to.append('.').append(index);
        }
    }

    @Override
    public int compareTo(DeviceAddress other) {
        int result = EqualityHelper.compare(bits, other.bits);
        if (result == 0) {
            result = EqualityHelper.compare(index, other.index);
        }
        return result;
    }

    @Override
    public int hashCode() {
        return hashBits(0);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof DeviceAddress) && sameAs((DeviceAddress) obj);
    }

    @Override
    public String toString() {
        if (isNone()) {
            return "-";
        }
        final StringBuilder sb = new StringBuilder("0x");
        appendTo(sb);
        return sb.toString();
    }
}
