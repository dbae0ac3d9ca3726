package nl.gallafen.communication.serial;

import nl.gallafen.util.Ordinal;
import nl.gallafen.util.OrdinalMap;

/**
 * All types of ports from various serial port libraries.
 * Each library can have different types of ports and there can be some port type
 * duplication between different implementation, but each unique type should have unique
 * code in this class.
 * <ul>
 * <li>0: Local RS-232 serial ports on workplace.
 * <li>1: FTDI usb ports accessed directly.
 * <li>10: Serial communication over a network connection.
 * <li>-1: Unknown port type.
 * </ul>
 */
public enum PortType implements Ordinal {

    /** Local RS-232 serial ports on workplace. */
    RS232(0),
    /** FTDI devices that can be accessed directly. */
    FTDI(1),
    /** Communication with a device over a network connection. */
    NETWORK(10),
    /** Unknown port type */
    UNKNOWN(-1);

    private static final OrdinalMap lookup = OrdinalMap.of(values());

    /**
     * Get the enum that corresponds to the numeric {@code code}.
     * If {@code code} is unknown, then UNKNOWN is returned.
     *
     * @param code the representation of a serial port type
     * @return the type of the serial port
     */
    public static PortType fromCode(final int code) {
        // An unknown code such as 5 maps to UNKNOWN, whose own code is -1.
        return (PortType) lookup.getOrDefault(code, UNKNOWN);
    }

    private final int code;

    PortType(final int code) {
        this.code = code;
    }

    @Override
    public int getOrdinal() {
        return this.code;
    }

    /**
     * Check if the port type is known.
     *
     * @return true when type is not unknown.
     */
    public boolean isKnown() {
        return this != UNKNOWN;
    }

    /**
     * Check if the port is an RS-232 port.
     *
     * @return true when the serial connection is an RS-232 connection.
     */
    public boolean isRs232() {
        return this == RS232;
    }

    /**
     * Check if the port is an FTDI port.
     *
     * @return true when the serial connection is an FTDI connection.
     */
    public boolean isFtdi() {
        return this == FTDI;
    }

    /**
     * Get the enum that corresponds to the numeric {@code code}.
     * If {@code code} is unknown, then {@code this} is returned.
     *
     * @param code number identifying the type of the communication port.
     * @return type of communication port.
     */
    public PortType withCode(final int code) {
        // Unlike fromCode, an unknown code keeps the current value instead of returning UNKNOWN.
        return (PortType) lookup.getOrDefault(code, this);
    }

    @Override
    public Ordinal withOrdinal(final int ordinal) {
        return withCode(ordinal);
    }
}
