package nl.gallafen.train.control.selectrix;

import nl.gallafen.train.bus.AbstractDecoderInfo;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.accessory.SettingKey;

/**
 * Settings of a Selectrix bus interface.
 */
public abstract class SelectrixSettings extends AbstractDecoderInfo {

    /**
     * In milliseconds; the bus is only polled for events when the interval is above zero.
     */
    public static final int DEFAULT_EVENT_INTERVAL = 250;

    protected SelectrixSettings(CommandStationContext context) {
        super(context);
    }

    public final int getInterval() {
        return getIntSetting(SettingKey.EVENT_INTERVAL, DEFAULT_EVENT_INTERVAL);
    }

    public final void setInterval(int interval) {
        setIntSetting(SettingKey.EVENT_INTERVAL, interval, DEFAULT_EVENT_INTERVAL);
    }

    public final boolean isExtraChannels() {
        return getBooleanSetting(SettingKey.EXTRA_CHANNELS, false);
    }

    public final void setExtraChannels(boolean extraChannels) {
        setBooleanSetting(SettingKey.EXTRA_CHANNELS, extraChannels, false);
    }
}
