package nl.gallafen.train.control.zs2;

import java.util.ArrayList;
import java.util.List;

import nl.gallafen.train.control.BaseDecoderType;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Protocol;
import nl.gallafen.train.control.ProtocolSet;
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

    /**
     * The protocols the locomotives are driven with; up to three are kept, each as a 4-bit code
     * from the low nibble up.
     */
    public final ProtocolSet getProtocols() {
        final int codes = getIntSetting(SettingKey.PROTOCOLS, 1);
        final List<Protocol> protocols = new ArrayList<>();
        for (int i = 0; i < 3 && (codes >>> (4 * i)) != 0; i++) {
            protocols.add(Protocol.fromId(codes >>> (4 * i) & 0xF));
        }
        return ProtocolSet.ofCollection(protocols);
    }

    public final void setProtocols(ProtocolSet protocols) {
        int codes = 0;
        int shift = 0;
        for (Protocol protocol : protocols) {
            codes += protocol.getId() << shift;
            shift += 4;
        }
        setIntSetting(SettingKey.PROTOCOLS, codes, 1);
    }
}
