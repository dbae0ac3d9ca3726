package nl.gallafen.communication.serial;

/**
 * Listener for events on the serial port driver.
 */
public interface PortListener {

    /**
     * Notify listener on a serial port driver event.
     * @param portLib the port driver, which changed.
     */
    void onLibrary(SerialLibrary portLib);

}
