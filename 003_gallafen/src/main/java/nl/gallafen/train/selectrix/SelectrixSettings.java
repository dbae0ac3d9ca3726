/*
 * Holds the Selectrix bus options as keyed settings, each with a default (no extra channels, 250
 * ms event interval), and builds the polling bus from them.
 */
package nl.gallafen.train.selectrix;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.accessory.SettingKey;

/**
 * Settings for a Selectrix bus.
 */
public final class SelectrixSettings extends AbstractSelectrixSettings {

    /**
     * An interval of zero or less makes SelectrixEventBus skip creating its timer.
     */
    public static final int DEFAULT_EVENT_INTERVAL = 250;

    public SelectrixSettings(ControllerContext context) {
        super(context);
    }

    public boolean hasExtraChannels() {
        // True gives the bus 112 channels instead of 104.
        return getBoolean(SettingKey.EXTRA_CHANNELS, false);
    }

    public void setExtraChannels(boolean extraChannels) {
        setBoolean(SettingKey.EXTRA_CHANNELS, extraChannels, false);
    }

    public int getEventInterval() {
        return getInt(SettingKey.EVENT_INTERVAL, DEFAULT_EVENT_INTERVAL);
    }

    public void setEventInterval(int milliseconds) {
        setInt(SettingKey.EVENT_INTERVAL, milliseconds, DEFAULT_EVENT_INTERVAL);
    }

    @Override
    public ModelListener createBus(DeviceIo io) {
        // The bus reads these settings once, in its constructor.
        return new SelectrixEventBus(io, this);
    }
}
