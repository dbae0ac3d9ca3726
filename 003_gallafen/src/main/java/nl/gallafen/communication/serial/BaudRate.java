package nl.gallafen.communication.serial;

import nl.gallafen.util.Ordinal;
import nl.gallafen.util.OrdinalMap;

/**
 * The rate of communication over a serial port, measured in symbols per second (Bauds).
 * This is described in the RS-232 serial communication standard.
 */
public enum BaudRate implements Ordinal {

    /** Speed 2400 baud */
    B2400(2400),
    /** Speed 4800 baud */
    B4800(4800),
    /** Speed 9600 baud */
    B9600(9600),
    /** Speed 19200 baud */
    B19200(19200),
    /** Speed 38400 baud */
    B38400(38400),
    /** Speed 57600 baud */
    B57600(57600),
    /** Speed 115200 baud */
    B115200(115200),
    /** Speed 230400 baud */
    B230400(230400),
    /** Speed 500000 baud */
    B500000(500000),
    /** Speed 1000000 baud */
    B1000000(1000000, "1 MBaud")
   ;

    /**
     * Convert baud rate value to speed type.
     * If {@code baud} is unknown, then {@code B9600} is returned.
     *
     * @param baud the baud rate.
     * @return baud speed.
     */
    public static BaudRate fromBaud(final int baud) {
        // An unknown rate falls back to 9600 baud, even though PortConfig defaults to 19200. For
        // example, fromBaud(14400) returns B9600.
        return (BaudRate) lookup.getOrDefault(baud, B9600);
    }

    /**
     * This is a static field declared after the enum constants, so it is initialised once all
     * values exist.
     */
    private static final OrdinalMap lookup = OrdinalMap.of(values());

    private final int baud;
    private final String label;

    /**
     * Constructor for baud rate enum.
     * @param baud the baud rate.
     */
    BaudRate(final int baud) {
        this.baud = baud;
        // Builds labels such as "9600 Baud". B1000000 uses its own label instead.
        this.label = baud + " Baud";
    }

    /**
     * Constructor for baud rate enum, using name override.
     * @param baud the baud rate.
     * @param label describe the baud rate.
     */
    BaudRate(final int baud, final String label) {
        this.baud = baud;
        this.label = label;
    }

    @Override
    public int getOrdinal() {
        // The ordinal is the actual baud value, for example 115200, not the enum position, and
        // OrdinalMap lookups use this value as the key.
        return this.baud;
    }

    /**
     * Get a description of the baud rate.
     * @return baud rate description.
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
     * @param code value to convert.
     * @return enum for the specified baud rate.
     */
    public BaudRate withBaud(final int code) {
        return (BaudRate) lookup.getOrDefault(code, this);
    }

    @Override
    public Ordinal withOrdinal(final int ordinal) {
        return withBaud(ordinal);
    }
}
