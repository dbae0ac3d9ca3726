/*
 * Pairs each serial port error message with the port name, which toString joins as message : port
 * name, for example Serial port not found : /dev/ttyS0.
 */
package nl.gallafen.communication.serial.port;

import nl.gallafen.io.StreamException;

/**
 * Base exception for serial port errors.
 */
public class SerialPortException extends StreamException implements SerialPortError {

    private static final long serialVersionUID = 7727923532827566963L;

    private final String portName;

    /**
     * Create a new exception for a port.
     */
    public SerialPortException(String portName, String message) {
        super(message);
        this.portName = portName;
    }

    @Override
    public String getPortName() {
        return portName;
    }

    @Override
    public String getLocalizedMessage() {
        // Subclasses replace this with a translated text from lookupMessage; the base falls back
        // to the joined message.
        return toString();
    }

    @Override
    public String toString() {
        return getMessage() + " : " + portName;
    }
}
