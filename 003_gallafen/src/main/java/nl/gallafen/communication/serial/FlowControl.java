package nl.gallafen.communication.serial;

import nl.gallafen.util.Ordinal;
import nl.gallafen.util.OrdinalMap;

/**
 * Flow control mode for the serial port.
 */
public enum FlowControl implements Ordinal {

    /** No flow control. */
    NONE(0, "No flow control"),

    /** RTS/CTS flow control only for received data. */
    RTSCTS_IN(1, "RTS/CTS in"),

    /** RTS/CTS flow control only for transmitted data. */
    RTSCTS_OUT(2, "RTS/CTS out"),

    /** RTS/CTS flow control for received and transmitted data. */
    RTSCTS(3, "RTS/CTS"),

    /** XON/XOFF flow control only for received data. */
    XONXOFF_IN(4, "Xon/Xoff in"),

    /** XON/XOFF flow control only for transmitted data. */
    XONXOFF_OUT(8, "Xon/Xoff out"),

    /** XON/XOFF flow control for received and transmitted data. */
    XONXOFF(12, "Xon/Xoff")
    ;

    /** No flow control (the default). */
    public static final FlowControl DEFAULT = NONE;

    /**
     * Keys are the codes 0, 1, 2, 3, 4, 8 and 12; codes 5, 6, 7, 9, 10, 11 and above 12 are
     * unknown.
     */
    private static final OrdinalMap lookup = OrdinalMap.of(values());

    /**
     * Get the enum that corresponds to the numeric {@code code}.
     * If {@code code} is unknown, then DEFAULT is returned.
     *
     * @param code the representation of flow control.
     * @return flow control.
     */
    public static FlowControl fromCode(final int code) {
        // An unknown code falls back to NONE. For example, fromCode(5) returns NONE.
        return (FlowControl) lookup.getOrDefault(code, DEFAULT);
    }

    private final int code;
    private final String label;

    FlowControl(final int code, final String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public int getOrdinal() {
        return this.code;
    }

    /**
     * Get label for flow control.
     *
     * @return label for flow control.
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
     * @param code numeric representation of flow control.
     * @return flow control.
     */
    public FlowControl withCode(final int code) {
        return (FlowControl) lookup.getOrDefault(code, this);
    }

    /**
     * Get selected flow control mode is enabled or disabled.
     *
     * @return true when flow control is enabled.
     */
    public boolean isEnabled() {
        // True for every mode except NONE.
        return this != NONE;
    }

    /**
     * Get current flow control mode includes RTS/CTS flow control.
     * This method returns true for {@code RTSCTS} or<br>
     * {@code RTSCTS_IN} or<br>
     * {@code RTSCTS_OUT}
     *
     * @return true when RTS/CTS flow control is enabled.
     */
    public boolean isRtsCts() {
        // The combined checks compare against named constants, not the bits of the code.
        return this == RTSCTS || this == RTSCTS_IN || this == RTSCTS_OUT;
    }

    /**
     * Get current flow control mode includes XOn/XOff flow control.
     * This method returns true for {@code XONXOFF} or<br>
     * {@code XONXOFF_IN} or<br>
     * {@code XONXOFF_OUT}
     *
     * @return true when XOn/XOff flow control is enabled.
     */
    public boolean isXonXoff() {
        return this == XONXOFF || this == XONXOFF_IN || this == XONXOFF_OUT;
    }

    /**
     * Get current flow control mode includes RTS/CTS flow control for received data.
     *
     * @return true for {@code RTSCTS} or {@code RTSCTS_IN}.
     */
    public boolean isRtsCtsIn() {
        return this == RTSCTS || this == RTSCTS_IN;
    }

    /**
     * Get current flow control mode includes RTS/CTS flow control for transmitted data.
     *
     * @return true for {@code RTSCTS} or {@code RTSCTS_OUT}.
     */
    public boolean isRtsCtsOut() {
        return this == RTSCTS || this == RTSCTS_OUT;
    }

    /**
     * Get current flow control mode includes XOn/XOff flow control for received data.
     *
     * @return true for {@code XONXOFF} or {@code XONXOFF_IN}.
     */
    public boolean isXonXoffIn() {
        return this == XONXOFF || this == XONXOFF_IN;
    }

    /**
     * Get current flow control mode includes XOn/XOff flow control for transmitted data.
     *
     * @return true for {@code XONXOFF} or {@code XONXOFF_OUT}.
     */
    public boolean isXonXoffOut() {
        return this == XONXOFF || this == XONXOFF_OUT;
    }

    @Override
    public Ordinal withOrdinal(final int ordinal) {
        return withCode(ordinal);
    }
}
