package nl.gallafen.train.rmx;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.model.InterfaceStartup;

/**
 * The station in RMX mode, which drives DCC decoders; unlike the {@link WatchdogHandler} it runs
 * without a watchdog, so only the control state is written at start-up.
 */
public final class RmxDccStation extends RmxStation {

    private static final Logger log = Logger.getLogger(RmxDccStation.class.getName());

    public RmxDccStation(Connection connection, RmxSettings settings) {
        super(connection, settings);
    }

    /**
     * Sends the initial control state: flags 0 with 32 when vehicles are initialised at startup,
     * or 33 otherwise, waiting up to 4 seconds for the status reply.
     */
    @Override
    protected void sendInitialState() {
        final int value = supportsStartup(InterfaceStartup.INIT_VEHICLES) ? 1 << 5 : 1 << 5 | 1;
        final RmxMessage response;
        try {
            response = exchange(RmxMessage.of(MessageType.CONTROL, 0, value), 4 * 1000);
        } catch (final IOException e) {
            handleError(e);
            return;
        }
        if (response != null) {
            if (response.getType() == MessageType.STATUS) {
                handleStatus(response);
            } else if (log.isLoggable(Level.WARNING)) {
                log.warning("Status message expected:" + response);
            }
        }
    }
}
