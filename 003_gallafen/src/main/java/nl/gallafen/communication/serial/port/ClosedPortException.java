package nl.gallafen.communication.serial.port;

import java.io.EOFException;

/**
 * Thrown when a serial port is suddenly closed.
 */
public final class ClosedPortException extends EOFException implements SerialPortError {

    /**
     * This value is the same as ClosePortException's; the two classes are unrelated, so it does
     * not clash.
     */
    private static final long serialVersionUID = 8689284149062791305L;

    private final String portName;

    /**
     * Create a new exception for a port.
     */
    public ClosedPortException(String portName) {
        // Extends EOFException so stream readers treat a closed port as end of input.
        super("Serial port suddenly closed");
        this.portName = portName;
    }

    @Override
    public String getPortName() {
        return portName;
    }

    @Override
    public String getLocalizedMessage() {
        return lookupMessage("closed");
    }

    @Override
    public String toString() {
        // Uses the English message, not the localized one, together with the port name.
        return getMessage() + " : " + portName;
    }
}
