package nl.gallafen.communication.serial;

import nl.gallafen.util.Ordinal;
import nl.gallafen.util.OrdinalMap;

/**
 * Parity bit addition over a serial port.
 * This is described in the RS-232 serial communication standard.
 */
public enum Parity implements Ordinal {

    /** No parity checking */
    NONE(0, "None"),
    /** Odd parity checking*/
    ODD(1, "Odd"),
    /** Even parity checking*/
    EVEN(2, "Even"),
    /** Always 1, mark parity checking */
    MARK(3, "Mark"),
    /** Always 0, space parity checking */
    SPACE(4, "Space");

    /** No parity: the default */
    public static final Parity DEFAULT = NONE;

    /**
     * Keys are the codes 0 to 4.
     */
    private static final OrdinalMap lookup = OrdinalMap.of(values());

    /**
     * Get the enum that corresponds to the numeric {@code code}.
     * If {@code code} is unknown, then NONE is returned.
     *
     * @param code the representation of parity.
     * @return parity definition.
     */
    public static Parity fromCode(final int code) {
        // An unknown code, for example 7, yields NONE.
        return (Parity) lookup.getOrDefault(code, NONE);
    }

    private final int code;
    private final String label;

    Parity(final int code, final String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public int getOrdinal() {
        return this.code;
    }

    /**
     * Get label that describes the parity checking method.
     *
     * @return description of the parity checking method.
     */
    public String getLabel() {
        return this.label;
    }

    @Override
    public String toString() {
        return this.label;
    }

    /**
     * Get the enum that corresponds to the numeric {@code code}.
     * If {@code code} is unknown, then {@code this} is returned.
     *
     * @param code numeric representation of the parity.
     * @return parity definition.
     */
    public Parity withCode(final int code) {
        return (Parity) lookup.getOrDefault(code, this);
    }

    @Override
    public Ordinal withOrdinal(final int ordinal) {
        return withCode(ordinal);
    }

}
