package nl.gallafen.train.control.zs2;

import nl.gallafen.train.control.BaseDecoderType;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.accessory.SettingKey;

/**
 * Settings of the St\u00e4rz ZS2 command station: the Selectrix buses used for accessories and
 * for feedback.
 */
public abstract class Zs2Settings extends BaseDecoderType {

    protected Zs2Settings(CommandStationContext context) {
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

    public final boolean isExtraChannels() {
        return getBooleanSetting(SettingKey.EXTRA_CHANNELS, false);
    }

    public final void setExtraChannels(boolean extraChannels) {
        setBooleanSetting(SettingKey.EXTRA_CHANNELS, extraChannels, false);
    }
}
