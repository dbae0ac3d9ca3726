package nl.gallafen.train.control.selectrix;

import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.model.ControlHandler;

/**
 * A Selectrix interface on a serial port with its own port settings (M\u00fct).
 */
public abstract class SelectrixSerial extends SelectrixBaseController {

    protected SelectrixSerial(ControlHandler handler, PortSettings config, PortSetting... settings) {
        super(handler, config, settings);
    }

    /**
     * Creates the session that talks to the interface over the opened port.
     */
    protected abstract Request createRequest(Connection connection);

    @Override
    protected Request createSession(Connection connection) {
        return createRequest(connection);
    }
}
