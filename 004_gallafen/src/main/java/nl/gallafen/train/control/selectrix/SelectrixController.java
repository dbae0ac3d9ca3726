package nl.gallafen.train.control.selectrix;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.model.ControlHandler;

/**
 * A Selectrix interface with the usual port settings whose session is its feedback channel (SLX, ZS1, ZS2).
 */
public abstract class SelectrixController extends SelectrixBaseController {

    protected SelectrixController(ControlHandler handler) {
        super(handler);
    }

    /**
     * Creates the session that talks to the interface over the opened port.
     */
    protected abstract Request createFeedbackChannel(Connection connection);

    @Override
    protected Request createSession(Connection connection) {
        return createFeedbackChannel(connection);
    }
}
