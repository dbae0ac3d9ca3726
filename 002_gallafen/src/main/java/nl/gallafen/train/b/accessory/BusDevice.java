package nl.gallafen.train.b.accessory;

import nl.gallafen.train.control.BaseDecoderType;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ImmutableList;

/**
 * Device configuration for an {@link AccessoryController}.
 *
 */
public final class BusDevice extends BaseDecoderType {
    /** The number of slots in accessory interface device. */
    public static final int SLOT_COUNT = 64;

    /** Default event interval in milliseconds. */
    public static final int DEFAULT_EVENT_INTERVAL = 250;

    /**
     * Write configuration shared by all instances: 1024 with the flag true, in write-byte mode.
     */
    private static final Capabilities writeConfig = Capabilities.ofMain(1024, true, CvMode.WRITE_BYTE);

    /**
     * Construct a new device for the given owner.
     *
     * @param owner the owning context
     */
    public BusDevice(CommandStationContext owner) {
        super(owner);
    }

    @Override
    public int getMaxSpeed() {
        return SLOT_COUNT;
    }

    @Override
    public ImmutableList getAspects(ElementType type) {
        // The same element list is returned for every element type.
        return DEFAULT_PARAMS;
    }

    @Override
    public Capabilities getCvDefinition() {
        return writeConfig;
    }

    @Override
    public boolean isSupported(ControlType type) {
        // not supported
        return false;
    }

    /**
     * Get the feedback event interval in milliseconds.
     *
     * @see #setEventInterval(int)
     *
     * @return a millisecond value
     */
    public int getEventInterval() {
        // Falls back to 250 ms when no interval is stored. The controller reads this once at
        // construction, and a value of 0 or less disables its feedback timer.
        return getIntSetting(SettingKey.EVENT_INTERVAL,
                DEFAULT_EVENT_INTERVAL);
    }

    /**
     * Set the feedback event interval in milliseconds.
     *
     * @param interval interval in milliseconds
     *
     * @see #getEventInterval()
     */
    public void setEventInterval(int interval) {
        setIntSetting(SettingKey.EVENT_INTERVAL, interval,
                DEFAULT_EVENT_INTERVAL);
    }

    /**
     * Create a controller for this device.
     *
     * @param owner owning connection
     *
     * @return a new controller
     */
    public AccessoryController newAccessory(Connection owner) {
        return new AccessoryController(owner, this);
    }

    @Override
    public Grouping getDirectionMode() {
        // Grouping by 16 matches the 16 accessories per page that the controller polls.
        return Grouping.BY_16;
    }

    @Override
    public ControllerListener createState(Connection owner) {
        return newAccessory(owner);
    }
}
