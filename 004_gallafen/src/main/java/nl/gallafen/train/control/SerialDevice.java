package nl.gallafen.train.control;

import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.train.model.ControlHandler;

/**
 * A device on a serial port whose session is created by the subclass.
 */
public abstract class SerialDevice extends SerialConnection {

    protected SerialDevice(ControlHandler handler, PortSettings config, PortSetting... settings) {
        super(handler, config, settings);
    }

    /**
     * Creates the session that talks to the device over the opened port.
     */
    protected abstract Request createBackend(Connection connection);

    @Override
    protected Request createSession(Connection connection) {
        return createBackend(connection);
    }
}
