package nl.gallafen.communication.serial.port;

/**
 * Thrown when available data count could not be read from serial port.
 */
public final class AvailableDataException extends SerialPortException {

    private static final long serialVersionUID = -8501205529238170167L;

    /**
     * Create a new exception for a port.
     */
    public AvailableDataException(String portName) {
        // The English message is kept for logs; the localized text comes from the "available.data"
        // key.
        super(portName, "Could not read available data form serial port");
    }

    @Override
    public String getLocalizedMessage() {
        return lookupMessage("available.data");
    }
}
