package nl.gallafen.communication.serial.port;

/**
 * Thrown when buffered data could not be sent on serial port.
 */
public final class SendBufferException extends SerialPortException {

    private static final long serialVersionUID = -3954750343439116166L;

    /**
     * Create a new exception for a port.
     */
    public SendBufferException(String portName) {
        // Shares the "flush" message key with ClearBuffersException.
        super(portName, "Could not send buffered data on serial port");
    }

    @Override
    public String getLocalizedMessage() {
        return lookupMessage("flush");
    }
}
