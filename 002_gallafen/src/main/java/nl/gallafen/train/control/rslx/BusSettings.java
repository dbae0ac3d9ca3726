package nl.gallafen.train.control.rslx;

import nl.gallafen.train.bus.AbstractDecoderInfo;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.accessory.SettingKey;

/**
 * Settings of a Selectrix interface with separate accessory and feedback buses. The bus numbers
 * start at 0; a negative number leaves that bus unused.
 */
public abstract class BusSettings extends AbstractDecoderInfo {

    protected BusSettings(CommandStationContext context) {
        super(context);
    }

    public final int getAccessoryCount() {
        return getIntSetting(SettingKey.ACCESSORY_BUS, 0);
    }

    public final void setAccessoryCount(int bus) {
        setIntSetting(SettingKey.ACCESSORY_BUS, bus, 0);
    }

    public final int getFeedbackCount() {
        return getIntSetting(SettingKey.FEEDBACK_BUS, 0);
    }

    public final void setFeedbackCount(int bus) {
        setIntSetting(SettingKey.FEEDBACK_BUS, bus, 0);
    }

    /**
     * With extra channels the first bus starts at channel 0x70 instead of 0x68.
     */
    public final boolean getExtraChannels() {
        return getBooleanSetting(SettingKey.EXTRA_CHANNELS, false);
    }

    public final void setExtraChannels(boolean extraChannels) {
        setBooleanSetting(SettingKey.EXTRA_CHANNELS, extraChannels, false);
    }
}
