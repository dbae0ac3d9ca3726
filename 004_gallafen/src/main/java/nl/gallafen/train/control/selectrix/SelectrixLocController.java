package nl.gallafen.train.control.selectrix;

import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.model.ControlHandler;

/**
 * A Selectrix locomotive controller on a serial port with its own port settings (FCC).
 */
public abstract class SelectrixLocController extends SelectrixBaseController {

    protected SelectrixLocController(ControlHandler handler, PortSettings config, PortSetting... settings) {
        super(handler, config, settings);
    }

    /**
     * Creates the session that talks to the interface over the opened port.
     */
    protected abstract Request createTask(Connection connection);

    @Override
    protected Request createSession(Connection connection) {
        return createTask(connection);
    }
}
