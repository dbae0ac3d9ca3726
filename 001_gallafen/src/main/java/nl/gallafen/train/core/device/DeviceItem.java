package nl.gallafen.train.core.device;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nl.gallafen.train.channel.ChannelValue;
import nl.gallafen.train.device.Channel;
import nl.gallafen.train.device.DeviceInfo;

/**
 * A row of the device table: a device and the latest value of each of its channels.
 */
public final class DeviceItem {

    private final DeviceInfo info;
    private final Map<Integer, ChannelValue> values = new ConcurrentHashMap<>();

    public DeviceItem(DeviceInfo info) {
        this.info = info;
    }

    public DeviceInfo getInfo() {
        return info;
    }

    /**
     * The latest value of the channel, or null when none has come in.
     */
    public ChannelValue getChannelValue(Channel channel) {
        return values.get(channel.getNumber());
    }

    /**
     * Keeps the value as the latest of the channel whose number is its index.
     */
    public void setChannelValue(ChannelValue value) {
        values.put(value.getIndex(), value);
    }
}
