package nl.gallafen.communication.serial.port;

/**
 * Thrown when a serial port was not found.
 */
public final class PortNotFoundException extends SerialPortException {

    private static final long serialVersionUID = -270046471813750328L;

    /**
     * Create a new exception for a port.
     */
    public PortNotFoundException(String portName) {
        super(portName, "Serial port not found");
    }

    @Override
    public String getLocalizedMessage() {
        return lookupMessage("not.found");
    }
}
