package nl.gallafen.train.model;

import nl.gallafen.util.Codec;
import nl.gallafen.util.HashUtil;
import nl.gallafen.util.EqualityHelper;
import nl.gallafen.util.ValueParser;

/**
 * An immutable identifier value with an optional sub index.
 */
public final class Identifier implements Comparable<Identifier> {

    /**
     * Identifier value 0 with no sub index always collapses to NONE through the factories.
     */
    public static final long ZERO_VALUE = 0;
    public static final int NO_SUB_INDEX = -1;
    private static final long MASK_32 = 0xFFFFFFFFL;
    private static final char SEPARATOR = '.';

    /**
     * isValid compares by identity, so an Identifier is invalid only if it is this shared
     * instance.
     */
    public static final Identifier NONE = new Identifier(ZERO_VALUE, NO_SUB_INDEX);

    private final long value;
    private final int subIndex;

    /**
     * Accepts "value" or "value.sub", with the value in decimal or in hex after "0x"; parse
     * failures fall back to 0 and -1, so bad input can end up as NONE.
     */
    public static Identifier parse(String valueStr) {
        if ((valueStr == null) || valueStr.isEmpty()) {
            return NONE;
        }

        int pos = valueStr.indexOf(SEPARATOR);
        int subIndex;
        if (pos < 0) {
            subIndex = NO_SUB_INDEX;
        } else {
            // Everything after the first separator is treated as the sub index.
            String subStr = valueStr.substring(pos + 1);
            subIndex = ValueParser.parseInt(subStr, NO_SUB_INDEX);
            valueStr = valueStr.substring(0, pos);
        }
        long v;
        if (valueStr.startsWith("0x")) {
            valueStr = valueStr.substring(2);
            v = ValueParser.parseHexLong(valueStr, ZERO_VALUE);
        } else {
            v = ValueParser.parseLong(valueStr, ZERO_VALUE);
        }
        return of(v, subIndex);
    }

    public static Identifier of(int value) {
        // The mask keeps the int's bits unsigned, so -1 becomes 0xFFFFFFFF rather than a negative
        // long.
        return (value == ZERO_VALUE) ? NONE : new Identifier(value & MASK_32, NO_SUB_INDEX);
    }

    public static Identifier of(int value, int subIndex) {
        if ((value == ZERO_VALUE) && (subIndex == NO_SUB_INDEX)) {
            return NONE;
        }
        // A zero value with a real sub index still gets its own instance, which is valid.
        return new Identifier(value & MASK_32, subIndex);
    }

    public static Identifier of(long value) {
        return (value == ZERO_VALUE) ? NONE : new Identifier(value, NO_SUB_INDEX);
    }

    public static Identifier of(long value, int subIndex) {
        if ((value == ZERO_VALUE) && (subIndex == NO_SUB_INDEX)) {
            return NONE;
        }
        return new Identifier(value, subIndex);
    }

    /**
     * Instantiation is not allowed from outside this class, Use the factory
     * methods to obtain Identifier instances
     *
     * @see #NONE
     */
    private Identifier(long value, int subIndex) {
        this.value = value;
        this.subIndex = subIndex;
    }

    public long getValue() {
        return value;
    }

    /**
     * Whether a value is given; a zero value is no identifier, whatever its sub index.
     */
    public boolean isAssigned() {
        return (value != ZERO_VALUE);
    }

    /**
     * Whether the identifier names a node (its value is given); the sub index is then the
     * address on that node. A zero value names no node, whatever its sub index.
     */
    public boolean isNode() {
        return isAssigned();
    }

    /**
     * The value as a number, for identifiers that fit one.
     */
    public int getNumber() {
        return (int) value;
    }

    public boolean hasSubIndex() {
        return (subIndex != NO_SUB_INDEX);
    }

    public int getSubIndex() {
        return subIndex;
    }

    /**
     * @return true when the identifier has the given sub index
     */
    public boolean isSubIndexed(int index) {
        return subIndex == index;
    }

    public int getShiftedInt(int offset) {
        return (int) (value >>> offset);
    }

    public int getShortAt(int offset) {
        return (int) (value >>> offset) & 0xffff;
    }

    public int getByteAt(int offset) {
        return (int) (value >>> offset) & 0xff;
    }

    public boolean testBit(int bit) {
        return ((value & (1L << bit)) != ZERO_VALUE);
    }

    public boolean isValid() {
        return (this != NONE);
    }

    @Override
    public int hashCode() {
        // Only the sub index changes this hash; the value never affects it, so all identifiers
        // with the same sub index share a hash bucket.
        return HashUtil.hash(0L) ^ subIndex;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result;
        if (this == obj) {
            result = true;
        } else if ((obj != null) && (getClass() == obj.getClass())) {
            result = equalsId((Identifier) obj);
        } else {
            result = false;
        }
        return result;
    }

    public boolean equalsId(Identifier chk) {
        return (value == chk.value) && (subIndex == chk.subIndex);
    }

    /**
     * Return whether the value of this identifier equals the value of the
     * given identifier; the subIndex values are not considered at all.
     *
     * @param justAddress The identifier, which may be an unnumbered identifier.
     * @return true if the address parts are identical
     */
    public boolean sameValue(Identifier justAddress) {
        return (value == justAddress.value);
    }

    @Override
    public int compareTo(Identifier other) {
        int result = EqualityHelper.compare(value, other.value);
        if (result == 0) {
            result = EqualityHelper.compare(subIndex, other.subIndex);
        }
        return result;
    }

    /**
     * Number of bytes to print for the value: 2, 4, 6 or 8.
     */
    public int hexDigitCount() {
        // Signed shift; the upper half decides between 6 and 8, and the lower half between 2 and
        // 4. For example, 0x12345 gives 4.
        final int upper = (int) (value >> 32);
        int rc;
        if (upper != ZERO_VALUE) {
            rc = (((upper >> 16) == 0) ? 6 : 8);
        } else {
            // Unsigned shift, so the test covers all bits from bit 16 upward.
            rc = (((value >>> 16) == ZERO_VALUE) ? 2 : 4);
        }
        return rc;
    }

    public void appendHex(StringBuilder buf) {
        final int count = hexDigitCount();
        Codec.appendHexBigEndian(buf, value, count);
    }

    public String toHexString(String prefix) {
        final int count = hexDigitCount();
        // Two hex characters per byte make up the capacity estimate.
        StringBuilder buf = new StringBuilder(prefix.length() + (count << 1));
        buf.append(prefix);
        Codec.appendHexBigEndian(buf, value, count);
        return buf.toString();
    }

    public String toHex() {
        return toPrefixedString("0x");
    }

    @Override
    public String toString() {
        return toPrefixedString("ID=" + "0x");
    }

    public String toPrefixedString(String prefix) {
        if (!isValid()) {
            return "-";
        }
        final int count = hexDigitCount();
        StringBuilder buf = new StringBuilder(prefix.length() + (count << 1));
        buf.append(prefix);
        Codec.appendHexBigEndian(buf, value, count);
        if (subIndex >= 0) {
            buf.append('.');
            buf.append(subIndex);
        }
        return buf.toString();
    }

    public Identifier withoutSubIndex() {
        if (subIndex == NO_SUB_INDEX) {
            return this;
        }
        return of(value);
    }

    public Identifier withSubIndex(int subIndex) {
        if (this.subIndex == subIndex) {
            return this;
        }
        if ((value == ZERO_VALUE) && (subIndex == NO_SUB_INDEX)) {
            return NONE;
        }
        return new Identifier(value, subIndex);
    }

    public Identifier withTypeAndSub(HardwareType newType, int subIndex) {
        if ((value == ZERO_VALUE) || (this.subIndex != NO_SUB_INDEX)) {
            return this;
        }
        // ~0xFF is an int constant that sign-extends to a long, so only the low byte is cleared
        // and the upper bits stay.
        long maskedValue = value & ~0xFF;
        long newValue = maskedValue | newType.getEncodedValue();
        // newValue is never NONE here, because the guard above already returned for a zero value.
        if ((value == newValue) && (subIndex == NO_SUB_INDEX)) {
            return this;
        }
        return new Identifier(newValue, subIndex);
    }

    /**
     * Replaces the low byte with the encoded type, and keeps the old low byte
     * as the sub index. Only applies to a non-zero value without sub index.
     */
    public Identifier withTypeMovingLowByteToSub(HardwareType newType) {
        if ((value != ZERO_VALUE) && (subIndex == NO_SUB_INDEX)) {
            long newValue = (value & ~0xFF) | newType.getEncodedValue();
            // The old low byte becomes the sub index, for example 0x1234AB gives sub 0xAB.
            int newSub = (int) value & 0xFF;
            return new Identifier(newValue, newSub);
        }
        return this;
    }

    /**
     * Return a new Identifier that takes all bits above the low byte from the
     * given identifier, and keeps the low byte and the sub index of this
     * Identifier.
     *
     * @param withLowByteFrom The identifier to take the bits above the low
     * byte from
     * @return An Identifier with the bits above the low byte as in the
     * <code>withLowByteFrom</code> parameter, and the low byte as in this
     * identifier
     */
    public Identifier withLowByteFrom(Identifier withLowByteFrom) {
        long v = (withLowByteFrom.value & ~0xFF) | (value & 0xFF);
        // Compares the value only; when the value matches, this is returned even though the sub
        // index would match anyway.
        if (value == v) {
            return this;
        }
        return new Identifier(v, subIndex);
    }

    /**
     * Return a new Identifier, which is this Identifier, but with another type
     * byte.
     *
     * @param newType The new type value to return
     * @return An Identifier that has the bits above the low byte as in this
     * identifier, and the low byte from the given type
     */
    public Identifier withLowByte(HardwareType newType) {
        long v = (value & ~0xFF) | newType.getEncodedValue();
        if (value == v) {
            return this;
        }
        return new Identifier(v, subIndex);
    }

    public static int compareIds(Identifier left, Identifier right) {
        if (!(left.isValid())) {
            // Invalid identifiers sort before all valid ones, and two invalid ones are equal.
            return (right.isValid() ? -1 : 0);
        }
        if (!(right.isValid())) {
            return 1;
        }
        int rc = EqualityHelper.compare(left.value, right.value);
        if (rc == 0) {
            rc = EqualityHelper.compare(left.subIndex, right.subIndex);
        }
        return rc;
    }

}
