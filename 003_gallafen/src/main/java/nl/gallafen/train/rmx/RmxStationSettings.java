package nl.gallafen.train.rmx;

import java.util.Optional;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.ModelContext;
import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.accessory.Session2;
import nl.gallafen.train.input.TrackNumbering;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.control.protocol.Protocol;
import nl.gallafen.util.SafeParsers;

/**
 * RMX command station.
 */
public final class RmxStationSettings extends Session2 {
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
    public int frameLength(final Protocol protocol) {
        // Non-DCC protocols get 17 usable bits against 29 for DCC.
        return protocol.getType().isDcc() ? DCC_BITS : 17;
    }

    @Override
    public Capabilities getFlags() {
        return COMMAND_SPEC;
    }

    @Override
    public boolean accepts(final ControlType message) {
        // Every message is reported as supported, without checking its type.
        return true;
    }

    public boolean isLocsImported() {
        return getBoolean(SettingKey.IMPORT_LOCS, true);
    }

    public void setLocsImported(final boolean option) {
        // The trailing true is passed as the default, matching the getter's default.
        setBoolean(SettingKey.IMPORT_LOCS, option, true);
    }

    public boolean isNewFunctions() {
        return getBoolean(SettingKey.NEW_FUNCTIONS, false);
    }

    public void setNewFunctions(final boolean option) {
        setBoolean(SettingKey.NEW_FUNCTIONS, option, false);
    }

    /**
     * @return the specific settings of the controller the station belongs to, empty while it has
     *         none
     */
    public Optional<ModelContext> getSettings() {
        return Optional.ofNullable(getContext().getSpecifics());
    }

    @Override
    public final TrackNumbering getDefaultProtocol() {
        return TrackNumbering.BINARY_EVERY_8;
    }

    @Override
    public final TrackNumbering getProtocol() {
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
    public ModelListener createDriver(final DeviceIo io) {
        return createSession(io);
    }
}
