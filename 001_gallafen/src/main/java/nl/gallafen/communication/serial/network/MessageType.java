package nl.gallafen.communication.serial.network;

import nl.gallafen.util.Day;
import nl.gallafen.util.EnumLookup;

public enum MessageType implements Day {
    /**
     * No-op message type that does nothing
     */
    NOP(0),
    /**
     * Request serial port names available at the server
     */
    PORTS(1),
    /**
     * Request to open the connection at the server
     */
    OPEN(2),
    /**
     * Request to make the connection to the port.
     */
    CONNECT(3),
    /**
     * Control signals for the serial port.
     */
    PIN(4),
    /**
     * Number of bytes available at the server
     */
    AVAILABLE(5),
    /**
     * Data bytes send via the port
     */
    DATA(6),
    /**
     * Request to flush the server side serial send buffer
     */
    FLUSH(7),
    /**
     * Close the connection at the server
     */
    CLOSE(8),
    /**
     * Ask for the server information
     */
    INFO(10),

    /**
     * Dummy unknown type
     */
    UNKNOWN(-1);

    public static MessageType fromCode(int value) {
        return (MessageType) lookup.get(value, UNKNOWN);
    }

    private static final EnumLookup lookup = EnumLookup.of(values());
    private final int code;

    MessageType(int code) {
        this.code = code;
    }

    /**
     * @return numeric code to identify one value of an enumeration
     */
    @Override
    public int getValue() {
        return code;
    }

    /**
     * @return numeric code to identify one value of an enumeration
     */
    public int getCode() {
        return getValue();
    }

    public boolean isKnown() {
        return this != UNKNOWN;
    }

    public boolean isData() {
        return this == DATA;
    }

    public boolean isFlush() {
        return this == FLUSH;
    }

    public boolean isOpening() {
        return this == PORTS || this == OPEN;
    }

    public MessageType fromCodeOr(int code) {
        return (MessageType) lookup.get(code, this);
    }

    @Override
    public Day lookup(int code) {
        return fromCodeOr(code);
    }
}
