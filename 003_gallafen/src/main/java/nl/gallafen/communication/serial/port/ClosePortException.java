package nl.gallafen.communication.serial.port;

/**
 * Thrown when a serial port could not be closed.
 */
public final class ClosePortException extends SerialPortException {

    private static final long serialVersionUID = 8689284149062791305L;

    /**
     * Create a new exception for a port.
     */
    public ClosePortException(String portName) {
        // The localized text comes from the "close" key; this English message is used by toString.
        super(portName, "Could not close port of serial port");
    }

    @Override
    public String getLocalizedMessage() {
        return lookupMessage("close");
    }
}
