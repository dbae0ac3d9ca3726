/*
 * Supplies the Art-Net back end to the framework: it reports channel limits and port types, builds
 * port filters for control types, and constructs the controller that does the I/O. createDevice
 * and createController both pass the driver itself to the new controller, which reads the poll
 * interval and local address from it.
 */
package nl.gallafen.train.artnet;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionSettings;
import nl.gallafen.train.control.Device;
import nl.gallafen.train.control.ProtocolHandler;
import nl.gallafen.train.control.device.DeviceCategory;
import nl.gallafen.train.control.driver.AbstractDriver;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.util.ImmutableList;

/**
 * Concrete DMX driver using Art-Net.
 */
public final class ArtNetDriver extends AbstractDriver {

    /**
     * Maximum number of channels handled by this driver.
     */
    public static final int MAX_CHANNELS = 2048;

    /**
     * UDP Port for Art-Net network.
     */
    public static final int PORT = 6454;

    /**
     * This single-entry list is shared and returned by getPortTypes whatever the element.
     */
    private static final ImmutableList PORT_TYPES = ImmutableList.of(AccessoryType.DMX512);

    public ArtNetDriver(ConnectionSettings settings) {

        super(settings, 0);
    }

    @Override
    public int getMaxChannels() {

        return MAX_CHANNELS;
    }

    @Override
    public final DeviceCategory getRootType() {

        return DeviceCategory.SECTION;
    }

    @Override
    public ProtocolHandler createHandler(ControlType type) {

        // ArtNetPortFilter.create returns null for control types without ports, so such types get
        // no handler.
        return ArtNetPortFilter.create(type, this);
    }
    
    @Override
    public final ImmutableList getPortTypes(ElementType element) {

        return PORT_TYPES;
    }

    @Override
    public boolean acceptsDevice(ControlType type) {

        // No control type is accepted as a device.
        return false;
    }

    /**
     * Create an Art-Net controller.
     */
    public ArtNetController createController(Connection connection) {

        return new ArtNetController(connection, this);
    }

    @Override
    public Device createDevice(Connection connection) {

        return createController(connection);
    }

}
