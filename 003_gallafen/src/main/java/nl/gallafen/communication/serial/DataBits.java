package nl.gallafen.communication.serial;

import nl.gallafen.util.Ordinal;
import nl.gallafen.util.OrdinalMap;

/**
 * Number of data bits used for communication over a serial port.
 * This is described in the RS-232 serial communication standard.
 */
public enum DataBits implements Ordinal {

    /**
     * The ordinal is the bit count itself, 5 to 8.
     */
    D5(5),
    D6(6),
    D7(7),
    D8(8);

    /** Default number of data bits: 8 */
    public static DataBits DEFAULT = D8;

    /**
     * Declared after DEFAULT, so DEFAULT is already set when the map is built.
     */
    private static final OrdinalMap lookup = OrdinalMap.of(values());

    /**
     * Get the enum that corresponds to the numeric {@code value}.
     *
     * @param value numeric value, representing a count of data bits.
     * @return number of data bits as enum, or Default value when unknown.
     */
    public static DataBits fromValue(final int value) {
        return (DataBits) lookup.getOrDefault(value, DEFAULT);
    }

    private final int bits;
    private final String label;

    DataBits(final int bits) {
        this.bits = bits;
        // Produces labels such as "8 bits".
        this.label = bits + " bits";
    }

    @Override
    public int getOrdinal() {
        return this.bits;
    }

    /**
     * Get the label for the number of data bits.
     *
     * @return label describing this value.
     */
    public String getLabel() {
        return this.label;
    }

    @Override
    public String toString() {
        return this.label;
    }

    /**
     * Get the enum that corresponds to the numeric {@code value}.
     * If {@code value} is unknown, then {@code this} is returned.
     *
     * @param value number of data bits.
     * @return number of data bits.
     */
    public DataBits withValue(final int value) {
        return (DataBits) lookup.getOrDefault(value, this);
    }

    @Override
    public Ordinal withOrdinal(final int ordinal) {
        return withValue(ordinal);
    }
}
