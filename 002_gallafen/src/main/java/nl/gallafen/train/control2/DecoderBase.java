package nl.gallafen.train.control2;

import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.control.AbstractInterface;
import nl.gallafen.train.control.CommandStationContext;

/**
 * Base for the module interfaces that send through a transmission thread. Options are read and
 * written through the owner's settings; the priority given to the constructor is the priority of
 * the interface's messages.
 */
public abstract class DecoderBase extends AbstractInterface {
    public static final int DEFAULT_TRANSMISSION_INTERVAL = 20;

    /**
     * No channel selected.
     */
    public static final int NO_CHANNEL = -1;

    private final Byte priority;

    protected DecoderBase(CommandStationContext context) {
        super(context);
        this.priority = null;
    }

    protected DecoderBase(CommandStationContext context, int priority) {
        super(context);
        this.priority = (byte) priority;
    }

    @Override
    public Byte getPriority() {
        return priority;
    }

    protected final int getOption(SettingKey key, int defaultValue) {
        return getIntSetting(key, defaultValue);
    }

    protected final boolean getOption(SettingKey key, boolean defaultValue) {
        return getBooleanSetting(key, defaultValue);
    }

    protected final void setOption(SettingKey key, int value, int defaultValue) {
        setIntSetting(key, value, defaultValue);
    }

    protected final void setOption(SettingKey key, boolean value, boolean defaultValue) {
        setBooleanSetting(key, value, defaultValue);
    }

    public int getTransmissionInterval() {
        return getOption(SettingKey.TRANSMISSION_INTERVAL, DEFAULT_TRANSMISSION_INTERVAL);
    }

    public void setTransmissionInterval(int interval) {
        setOption(SettingKey.TRANSMISSION_INTERVAL, interval, DEFAULT_TRANSMISSION_INTERVAL);
    }

    public int getChannel() {
        return getOption(SettingKey.CHANNEL, NO_CHANNEL);
    }

    public void setChannel(int channel) {
        setOption(SettingKey.CHANNEL, channel, NO_CHANNEL);
    }

    /**
     * Zero sends directly, without a queue.
     */
    public int getQueueCountMax() {
        return getOption(SettingKey.MAXIMUM_QUEUE_COUNT, 0);
    }

    public void setQueueCountMax(int count) {
        setOption(SettingKey.MAXIMUM_QUEUE_COUNT, count, 0);
    }

    /**
     * The module options of the interface; a negative value selects the old command base.
     */
    public int getOptions() {
        return getOption(SettingKey.BASE_MODULE, 0);
    }

    /**
     * A virtual interface writes nothing to its modules.
     */
    public boolean isStopped() {
        return isVirtual();
    }
}
