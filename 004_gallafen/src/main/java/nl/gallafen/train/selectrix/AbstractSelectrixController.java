package nl.gallafen.train.selectrix;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.control.selectrix.SelectrixBaseController;
import nl.gallafen.train.model.ControlHandler;

/**
 * A Selectrix interface with the usual port settings.
 */
public abstract class AbstractSelectrixController extends SelectrixBaseController {

    protected AbstractSelectrixController(ControlHandler handler) {
        super(handler);
    }

    /**
     * Creates the session that talks to the interface over the opened port.
     */
    protected abstract Request createDevice(Connection connection);

    @Override
    protected Request createSession(Connection connection) {
        return createDevice(connection);
    }
}
