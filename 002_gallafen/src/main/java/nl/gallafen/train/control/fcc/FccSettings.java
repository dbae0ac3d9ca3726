package nl.gallafen.train.control.fcc;

import nl.gallafen.train.control.BaseDecoderType;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.accessory.SettingKey;

/**
 * Settings of the FCC command station: its event polling interval, the Selectrix buses for
 * accessories and feedback, and the function commands it sends.
 */
public abstract class FccSettings extends BaseDecoderType {

    /**
     * In milliseconds.
     */
    public static final int DEFAULT_EVENT_INTERVAL = 250;

    private final boolean newFunctions;

    /**
     * Whether the newer function commands are used by default differs per station, so the
     * subclass passes it.
     */
    protected FccSettings(CommandStationContext context, boolean newFunctions) {
        super(context);
        this.newFunctions = newFunctions;
    }

    public final int getEventInterval() {
        return getIntSetting(SettingKey.EVENT_INTERVAL, DEFAULT_EVENT_INTERVAL);
    }

    public final void setEventInterval(int interval) {
        setIntSetting(SettingKey.EVENT_INTERVAL, interval, DEFAULT_EVENT_INTERVAL);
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

    public final boolean getNewFunctions() {
        return getBooleanSetting(SettingKey.NEW_FUNCTIONS, newFunctions);
    }

    public final void setNewFunctions(boolean enabled) {
        setBooleanSetting(SettingKey.NEW_FUNCTIONS, enabled, newFunctions);
    }
}
