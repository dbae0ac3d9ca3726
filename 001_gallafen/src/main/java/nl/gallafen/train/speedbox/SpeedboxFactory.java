/*
 * Creates a SpeedboxDevice for a connection, using the settings this factory was built with.
 */
package nl.gallafen.train.speedbox;

import nl.gallafen.train.control.AbstractStationInterface;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionSettings;
import nl.gallafen.train.control.Device2;
import nl.gallafen.train.model.ControlType;

/**
 * Creates the handler for the Speedbox device.
 */
public final class SpeedboxFactory extends AbstractStationInterface {
    /**
     * Create the device service for the Speedbox.
     */
    public SpeedboxFactory(final ConnectionSettings settings) {
        super(settings);
    }

    @Override
    public final boolean canDetect(final ControlType type) {
        // Every control type is rejected, so the box is never found by detection.
        return false;
    }

    @Override
    public Device2 createHandler(final Connection connection) {
        // Each call creates a new device tied to this factory's bus configuration and settings.
        return new SpeedboxDevice(connection, this);
    }
}
