package nl.gallafen.train.control.marklin;

import nl.gallafen.train.control.AbstractInterface;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.accessory.SettingKey;

/**
 * Settings of the M\u00e4rklin 6051 interface: the pause between two commands, the feedback
 * polling interval and the number of S88 modules.
 */
public abstract class CanBusSettings extends AbstractInterface {

    public static final int DEFAULT_TRANSMISSION_INTERVAL = 0;

    public static final int DEFAULT_FEEDBACK_INTERVAL = 250;

    protected CanBusSettings(CommandStationContext context) {
        super(context);
    }

    public final int getTransmissionInterval() {
        return getIntSetting(SettingKey.TRANSMISSION_INTERVAL, DEFAULT_TRANSMISSION_INTERVAL);
    }

    public final void setTransmissionInterval(int interval) {
        setIntSetting(SettingKey.TRANSMISSION_INTERVAL, interval, DEFAULT_TRANSMISSION_INTERVAL);
    }

    public final int getFeedbackInterval() {
        return getIntSetting(SettingKey.EVENT_INTERVAL, DEFAULT_FEEDBACK_INTERVAL);
    }

    public final void setFeedbackInterval(int interval) {
        setIntSetting(SettingKey.EVENT_INTERVAL, interval, DEFAULT_FEEDBACK_INTERVAL);
    }

    /**
     * 0 means the module count follows from the feedback inputs in use.
     */
    public final int getS88ModuleCount() {
        return getIntSetting(SettingKey.S88_MODULE_COUNT, 0);
    }

    public final void setS88ModuleCount(int count) {
        setIntSetting(SettingKey.S88_MODULE_COUNT, count, 0);
    }
}
