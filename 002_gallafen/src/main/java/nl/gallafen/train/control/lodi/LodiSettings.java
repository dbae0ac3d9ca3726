package nl.gallafen.train.control.lodi;

import nl.gallafen.train.control.BaseDecoderType;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.control.Protocol;
import nl.gallafen.train.control.ProtocolSettings;
import nl.gallafen.util.ImmutableList;

/**
 * Settings of the Lodi command stations: the interval at which the channels are polled.
 */
public abstract class LodiSettings extends BaseDecoderType implements ProtocolSettings {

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

    /**
     * The protocols the command station drives, in the order they were chosen; up to three are
     * kept, each as a 4-bit code from the low nibble up.
     */
    public final ImmutableList getProtocols() {
        int codes = getIntSetting(SettingKey.PROTOCOLS, 1);
        if (codes == 0) {
            return ImmutableList.empty();
        }
        if ((codes & 0xF) == codes) {
            return ImmutableList.of(Protocol.fromId(codes));
        }
        if ((codes & 0xFF) == codes) {
            return ImmutableList.of(Protocol.fromId(codes & 0xF), Protocol.fromId(codes >>> 4 & 0xF));
        }
        return ImmutableList.of(Protocol.fromId(codes & 0xF), Protocol.fromId(codes >>> 4 & 0xF),
                Protocol.fromId(codes >>> 8 & 0xF));
    }

    public final void setProtocols(ImmutableList protocols) {
        int codes = 0;
        int shift = 0;
        for (Protocol protocol : (Iterable<Protocol>) protocols) {
            codes += protocol.getId() << shift;
            shift += 4;
        }
        setIntSetting(SettingKey.PROTOCOLS, codes, 1);
    }
}
