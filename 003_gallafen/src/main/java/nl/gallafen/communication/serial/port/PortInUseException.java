package nl.gallafen.communication.serial.port;

/**
 * Thrown when a serial port was already in use.
 */
public final class PortInUseException extends SerialPortException {

    private static final long serialVersionUID = 5721019112441706351L;

    /**
     * Create a new exception for a port.
     */
    public PortInUseException(String portName) {
        // The localized text comes from the "in.use" key; toString keeps the English message.
        super(portName, "Serial port already in use");
    }

    @Override
    public String getLocalizedMessage() {
        return lookupMessage("in.use");
    }
}
