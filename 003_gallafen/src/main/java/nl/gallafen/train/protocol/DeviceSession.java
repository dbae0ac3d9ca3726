package nl.gallafen.train.protocol;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.accessory.Session2;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.channel.Schema;
import nl.gallafen.train.input.TrackNumbering;
import nl.gallafen.train.model.ControlType;

/**
 * Base for the definition of a device that names its buffer size, schema, accepted messages,
 * listener and numbering; each is what the session reports for it.
 */
public abstract class DeviceSession extends Session2 {

    protected DeviceSession(ControllerContext context) {
        super(context);
    }

    /** @return the number of event slots of the device */
    public abstract int bufferSize();

    /** @return the schema of the device's information */
    public abstract Schema schema();

    /**
     * @param message the control type
     * @return true if messages of the type are handled by this device
     */
    public abstract boolean acceptsMessage(ControlType message);

    /**
     * @param io the connection to the device
     * @return the listener that passes model changes to the device
     */
    public abstract ModelListener createListener(DeviceIo io);

    /** @return the track numbering of the device */
    public abstract TrackNumbering getNumbering();

    protected final int getSetting(SettingKey key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    protected final void setSetting(SettingKey key, int value, int defaultValue) {
        setInt(key, value, defaultValue);
    }

    @Override
    public int getMaxEventSlots() {
        return bufferSize();
    }

    @Override
    public Schema getSchema() {
        return schema();
    }

    @Override
    public boolean accepts(ControlType type) {
        return acceptsMessage(type);
    }

    @Override
    public ModelListener createDriver(DeviceIo io) {
        return createListener(io);
    }

    @Override
    public TrackNumbering getProtocol() {
        return getNumbering();
    }
}
