package nl.gallafen.train.control.lodi;

import nl.gallafen.train.control.BaseDecoderType;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.accessory.SettingKey;

/**
 * Settings of the Lodi command stations: the interval at which the channels are polled.
 */
public abstract class LodiSettings extends BaseDecoderType {

    /**
     * In milliseconds.
     */
    public static final int DEFAULT_INTERVAL = 1000;

    protected LodiSettings(CommandStationContext context) {
        super(context);
    }

    public final int getInterval() {
        return getIntSetting(SettingKey.CHANNEL_INTERVAL, DEFAULT_INTERVAL);
    }

    public final void setInterval(int interval) {
        setIntSetting(SettingKey.CHANNEL_INTERVAL, interval, DEFAULT_INTERVAL);
    }
}
