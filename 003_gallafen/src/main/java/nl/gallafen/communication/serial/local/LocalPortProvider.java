/*
 * Lists and opens local serial ports through Serialio, reporting each one as RS232. openPort only
 * builds the port objects and returns a LocalPort, and the port is not opened until LocalPort.open
 * runs.
 */
package nl.gallafen.communication.serial.local;

import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.communication.serial.AbstractPort;
import nl.gallafen.communication.serial.PortInfo;
import nl.gallafen.communication.serial.PortType;
import nl.gallafen.communication.serial.SerialConnection;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Platform;

public final class LocalPortProvider extends AbstractPort {

    private static final Logger logger = Logger.getLogger(LocalPortProvider.class.getName());

    public LocalPortProvider() {
        super(PortType.RS232);
    }

    @Override
    public ImmutableList getDevices() {
        try {
            // Any Throwable raised while listing, errors included, is logged at WARNING and gives
            // an empty list instead of propagating.
            return ImmutableList.mapArray(SerialPortLocal.getPortList(), name -> PortInfo.of(PortType.RS232, name));
        } catch (Throwable e) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.warning(e.getMessage());
            }
            return ImmutableList.empty();
        }
    }

    @Override
    public SerialConnection openPort(String name, PortType type, String app, int timeout) {
        if (!supportsType(type)) return null;
        // On macOS the /dev/tty. prefix is removed before the name reaches SerialConfig, so
        // "/dev/tty.usbserial" becomes "usbserial".
        if (Platform.getInstance().getOsType().isMacOs() && name.startsWith("/dev/tty.")) {
            name = name.substring("/dev/tty.".length()); // 9
        }
        SerialConfig config = new SerialConfig(name);
        SerialPortLocal port = new SerialPortLocal(config);
        if (app != null) /* Ignored if null */ {
            port.setName(app);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            // Reports at CONFIG level whether setTimeoutTx and getTimeoutTx are supported;
            // LocalPort.open calls setTimeoutTx under RTS/CTS.
            logger.config("setTimeoutTx=" + port.isSupported("setTimeoutTx"));
            logger.config("getTimeoutTx=" + port.isSupported("getTimeoutTx"));
        }
        return new LocalPort(port, timeout);
    }

}
