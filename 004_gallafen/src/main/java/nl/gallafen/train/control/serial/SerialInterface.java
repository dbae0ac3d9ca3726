package nl.gallafen.train.control.serial;

import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.control.SerialConnection;
import nl.gallafen.train.model.ControlHandler;

/**
 * An interface on a serial port whose session is created by the subclass (RMX).
 */
public abstract class SerialInterface extends SerialConnection {

    protected SerialInterface(ControlHandler handler, PortSettings config, PortSetting... settings) {
        super(handler, config, settings);
    }

    /**
     * Creates the session that talks to the interface over the opened port.
     */
    protected abstract Request createHandler(Connection connection);

    @Override
    protected Request createSession(Connection connection) {
        return createHandler(connection);
    }
}
