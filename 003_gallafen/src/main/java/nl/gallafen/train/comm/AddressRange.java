package nl.gallafen.train.comm;

import java.util.function.IntConsumer;

import nl.gallafen.util.SafeParsers;

/**
 * Value that describes a range of numeric addresses.
 */
public final class AddressRange
{
    /**
     * Each bound is kept to 16 bits when packed.
     */
    private static final int MASK = 0xFFFF;
    
    public static final AddressRange EMPTY = new AddressRange(0, 0);

    private final int low;
    private final int high;

    /**
     * Creates an address range from its packed binary form.
     * 
     * @param packed address range in binary form: low address in the low word, high address in the high word.
     * @return address range.
     */
    public static AddressRange ofPacked(int packed)
    {
        // A packed value of zero gives EMPTY, and EMPTY packs back to zero.
        if (packed == 0)
            return EMPTY;

        final int low = packed & MASK;
        // For example, packed 0x00140005 gives low 5 and high 20.
        final int high = (packed >>> 16) & MASK;
        return new AddressRange(low, high);
    }

    /**
     * Creates an address range that contains just one address.
     * 
     * @param address single address.
     * @return address range.
     */
    public static AddressRange ofSingle(int address)
    {
        // Address zero means no address, so it gives EMPTY instead of a one-address range.
        return (address == 0) ? EMPTY : new AddressRange(address, address);
    }

    /**
     * Creates an address range composed from two addresses.
     * 
     * @param address1 address.
     * @param address2 address.
     * @return address range starting with the lower and ending with the higher address.
     */
    public static AddressRange of(int address1, int address2)
    {
        // A zero on either side is ignored, so of(0, 7) gives the single range 7-7.
        if (address1 == 0)
            return ofSingle(address2);
        if (address2 == 0)
            return ofSingle(address1);
        // The order of the arguments does not matter: of(9, 3) gives 3-9.
        return (address1 < address2) ? new AddressRange(address1, address2) : new AddressRange(address2, address1);
    }

    /**
     * Parses a string that contains one or two addresses, separated by a dash.
     * 
     * @param text text to be parsed.
     * @return address range; {@link #EMPTY} when the text is {@code null} or empty.
     */
    public static AddressRange parse(String text)
    {
        if (text == null || text.length() == 0)
            return EMPTY;

        final AddressRange result;

        // Only the first dash splits the text, so "3-9" gives 3-9; unparsable parts fall back to
        // zero.
        final int pos = text.indexOf('-');
        if (pos < 0)
            result = ofSingle(SafeParsers.parseInt(text, 0));
        else
        {
            // Two addresses separated by a dash
            final int low = SafeParsers.parseIntBounded(text, 0, pos, 0);
            final int high = SafeParsers.parseIntRange(text, pos + 1, 0);

            result = of(low, high);
        }

        return result;
    }

    private AddressRange(int low, int high)
    {
        this.low = low;
        this.high = high;
    }

    /** Returns {@code true} when the range is empty. */
    public boolean isEmpty()
    {
        return this.low == 0 && this.high == 0;
    }

    /** Returns the lower address value. */
    public int getLow()
    {
        return this.low;
    }

    /** Returns the higher address value. */
    public int getHigh()
    {
        return this.high;
    }

    /**
     * Returns whether the given {@code address} is contained within the range.
     * 
     * @param address the address.
     * @return {@code true} when found; {@code false} otherwise.
     */
    public boolean contains(int address)
    {
        return this.low <= address && address <= this.high;
    }

    /**
     * Formats the range, either as a single address or as two addresses separated by a dash.
     * 
     * @return representation of address range.
     */
    public String format()
    {
        return (this.low == this.high) ? Integer.toString(this.low) : this.low + "-" + this.high;
    }

    /**
     * Converts the range to a packed format.
     * 
     * @return low address in the low word, high address in the high word.
     */
    public int toPacked()
    {
        // Bounds above 0xFFFF lose their high bits in the packed form.
        return (this.low & MASK) | ((this.high & MASK) << 16);
    }

    /**
     * Invokes the given {@code consumer} for each address of the range.
     * 
     * @param consumer the consumer.
     */
    public void forEachAddress(IntConsumer consumer)
    {
        // An empty range calls the consumer zero times, even though contains(0) returns true for
        // it.
        if (!isEmpty())
            for (int i = this.low; i <= this.high; i++)
                consumer.accept(i);
    }

    @Override
    public int hashCode()
    {
        return this.low ^ this.high;
    }

    @Override
    public boolean equals(Object other)
    {
        final boolean result;

        if (this == other)
            result = true;
        else if (other == null || getClass() != other.getClass())
            result = false;
        else
        {
            AddressRange that = (AddressRange) other;

            result = (this.low == that.low) && (this.high == that.high);
        }
        return result;
    }

    @Override
    public String toString()
    {
        return "Address range: " + this.low + " - " + this.high;
    }
}
