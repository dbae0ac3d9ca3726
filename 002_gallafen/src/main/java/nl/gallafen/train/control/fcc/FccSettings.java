package nl.gallafen.train.control.fcc;

import java.util.ArrayList;
import java.util.List;

import nl.gallafen.train.control.BaseDecoderType;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Protocol;
import nl.gallafen.train.control.ProtocolSet;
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
