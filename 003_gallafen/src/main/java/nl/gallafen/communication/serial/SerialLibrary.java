package nl.gallafen.communication.serial;

import nl.gallafen.app.Version;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ImmutableSet;

/**
 * Library for opening serial communication ports.
 */
public interface SerialLibrary {

    /**
     * Get the version number of the serial port library.
     * @return the library version number, when available.
     */
    Version getVersion();

    /**
     * Get types that are supported by the library.
     *
     * @return set of supported port types.
     */
    ImmutableSet getTypes();

    /**
     * Get the information on all devices managed by this library.
     *
     * @return info on all devices.
     */
    ImmutableList getDevices();

    /**
     * Open a serial port connecting to an interface.
     *
     * @param portName name of the port for serial communication.
     * @param portType type of serial communication port.
     * @param interfaceName interface to use for the communication channel.
     * @param remoteV version of the remote serial I/O protocol.
     * @return opened serial communication port.
     */
    SerialConnection openPort(String portName, PortType portType, String interfaceName, int remoteV);

    /**
     * Check if the library accepts this serial port name.
     *
     * @param serialPortName serial interface/port name.
     * @return true when library supports the requested name.
     */
    boolean accepts(String serialPortName);

    /**
     * Notify listeners about a serial port library related event.
     */
    void notifyListeners();

    /**
     * Register listener for serial port library related events.
     *
     * @param listener library event listener.
     */
    void addListener(PortListener listener);

    /**
     * Deregister previously registered listener for serial port library related events.
     *
     * @param listener previously registered library event listener.
     */
    void removeListener(final PortListener listener);

}
