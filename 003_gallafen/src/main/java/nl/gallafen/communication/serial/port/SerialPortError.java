package nl.gallafen.communication.serial.port;

import nl.gallafen.util.Messages;

/**
 * Base interface for all serial port errors.
 */
public interface SerialPortError {

    /**
     * Get the name of the port of which the error occurred.
     */
    String getPortName();

    /**
     * Get a localized interpretation of the error.
     */
    String getLocalizedMessage();

    /**
     * Internal method to lookup error message for error specified by a key.
     */
    default String lookupMessage(String key) {
        // Keys are prefixed with "interface.serial.port.error." and the port name is the only
        // format argument; for example "closed" becomes "interface.serial.port.error.closed".
        return Messages.getFormatted("interface.serial.port.error." + key, getPortName());
    }
}
