package nl.gallafen.train.rmx;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.accessory.StationBase;
import nl.gallafen.train.input.TrackNumbering;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.control.protocol.Protocol;
import nl.gallafen.util.SafeParsers;

/**
 * RMX command station.
 */
public final class RmxStationSettings extends StationBase {
    public static final int DEFAULT_TIMEOUT = 950;
    /*
     * Usable bits of RMX message for DCC
     */
    public static final int DCC_BITS = 29;
    private static final Capabilities COMMAND_SPEC = Capabilities.ofMain(1024, false, CvMode.WRITE_BYTE);
    private final boolean newProtocol;
    private final int mode;

    public RmxStationSettings(final ControllerContext infrastructure, final boolean newProtocol) {
        super(infrastructure);
        this.newProtocol = newProtocol;
        // Read once at construction from the system property "rmx.mode". Missing or unparsable
        // values give 2.
        mode = SafeParsers.parseInt((CharSequence) System.getProperty("rmx.mode"), 2);
    }

    public boolean isNewProtocol() {
        return newProtocol;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public int getUsableBits(final Protocol protocol) {
        // Non-DCC protocols get 17 usable bits against 29 for DCC.
        return protocol.getType().isDcc() ? DCC_BITS : 17;
    }

    @Override
    public Capabilities getCommandSpec() {
        return COMMAND_SPEC;
    }

    @Override
    public boolean isSupported(final ControlType message) {
        // Every message is reported as supported, without checking its type.
        return true;
    }

    public boolean isLocsImported() {
        return getSetting(SettingKey.IMPORT_LOCS, true);
    }

    public void setLocsImported(final boolean option) {
        // The trailing true is passed as the default, matching the getter's default.
        setSetting(SettingKey.IMPORT_LOCS, option, true);
    }

    public boolean isNewFunctions() {
        return getSetting(SettingKey.NEW_FUNCTIONS, false);
    }

    public void setNewFunctions(final boolean option) {
        setSetting(SettingKey.NEW_FUNCTIONS, option, false);
    }

    @Override
    public final TrackNumbering getInputNumbering() {
        return TrackNumbering.BINARY_EVERY_8;
    }

    @Override
    public final TrackNumbering getOutputNumbering() {
        return TrackNumbering.BINARY_EVERY_8;
    }

    /**
     * The newProtocol flag picks the session type: RmxLocoSession when set, LocoWatchdog
     * otherwise.
     */
    public Controller createSession(final DeviceIo io) {
        final Controller session;

        if (newProtocol) {
            session = new RmxLocoSession(io, this);
        } else {
            session = new LocoWatchdog(io, this);
        }
        return session;
    }

    @Override
    public ModelListener createListener(final DeviceIo io) {
        return createSession(io);
    }
}
