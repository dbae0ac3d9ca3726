package nl.gallafen.communication.serial.port;

/**
 * Thrown when buffers could not be cleared on a serial port.
 */
public final class ClearBuffersException extends SerialPortException {

    private static final long serialVersionUID = 3642363168867506101L;

    /**
     * Create a new exception for a port.
     */
    public ClearBuffersException(String portName) {
        // Shares the "flush" message key with SendBufferException, so both show the same localized
        // text.
        super(portName, "Could not clear buffers on serial port");
    }

    @Override
    public String getLocalizedMessage() {
        return lookupMessage("flush");
    }
}
