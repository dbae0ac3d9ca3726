package nl.gallafen.train.xpressnet;

import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.model.ControlHandler;

/**
 * An XpressNet station whose own serial settings are given by the subclass; each connect runs the
 * driver the subclass creates.
 */
public abstract class AbstractSerialStation extends AbstractStation {
    /*-- Constructors --------------------------------------------------*/
    protected AbstractSerialStation(ControlHandler handler, PortSettings config, PortSetting... settings) {
        super(handler, config, settings);
    }

    /*-- AbstractSerialStation -----------------------------------------*/

    /**
     * Creates the driver that runs the session of one connect.
     */
    protected abstract Request createDriver(Connection connection);

    /*-- X Override AbstractStation ------------------------------------*/

    @Override
    protected Request createSession(Connection connection) {
        return createDriver(connection);
    }
}
