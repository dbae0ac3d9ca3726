package nl.gallafen.train.rmx;

import nl.gallafen.train.control.BaseDecoderType;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.decoder.DecoderConfig;

public final class RmxSettings extends BaseDecoderType
{
    public static final int MAX_ADDRESS_COUNT = 950;
    public static final int MAX_SPEED_STEPS = 29;

    private static final Capabilities BYTE_WRITE_COMMAND =
        Capabilities.ofMain(
            1024, false, CvMode.WRITE_BYTE);

    private final boolean rmxMode;
    private final int modeValue;
    private boolean programmingTrack;

    /**
     * Creates a new instance of settings.
     *
     * @param context the command station context.
     * @param rmxMode whether RMX mode is used.
     */
    public RmxSettings(CommandStationContext context, boolean rmxMode)
    {
        super(context);
        this.rmxMode = rmxMode;

        // The mode is read once from the rmx.mode system property at construction, defaulting to 2
        // when absent or unparsable; later property changes have no effect.
        this.modeValue = nl.gallafen.util.ValueParser.parseInt(System.getProperty(
                "rmx.mode"), 2);
    }

    /**
     * Indicates whether rmxMode is enabled.
     *
     * @return whether rmxMode is enabled.
     */
    public boolean isRmxMode()
    {
        return rmxMode;
    }

    /**
     * Retrieves the mode that controls what kind of information must
     * be returned when vehicle definitions are retrieved from the
     * command station.
     *
     * @return the mode, read from the system property "rmx.mode",
     *         2 by default.
     */
    public int getModeValue()
    {
        return modeValue;
    }

    @Override
    public int getLimit(DecoderConfig cfg) {
        // DCC decoders report 29 functions, reusing the speed step constant; all other protocols
        // report 17.
        return cfg.getProtocol().isDcc() ? MAX_SPEED_STEPS : 17;
    }

    @Override
    public Capabilities getCvDefinition()
    {
        return BYTE_WRITE_COMMAND;
    }

    @Override
    public boolean isSupported(ControlType controlType)
    {
        return true;
    }

    /**
     * Indicates whether locs should be imported from the command station.
     *
     * @return <code>true</code> if the locs should be imported.
     */
    public boolean isImportLocs()
    {
        return getBooleanSetting(SettingKey.IMPORT_LOCS, true);
    }

    /**
     * Sets whether locs should be imported from the command station.
     *
     * @param importLocs <code>true</code> when locs should be imported.
     */
    public void setImportLocs(boolean importLocs)
    {
        setBooleanSetting(SettingKey.IMPORT_LOCS, importLocs, true);
    }

    /**
     * Indicates whether alternate functions bitmap format should be used.
     *
     * @return <code>true</code> if 'newFunctions' format should be applied.
     */
    public boolean isNewFunctions()
    {
        return getBooleanSetting(SettingKey.NEW_FUNCTIONS, false);
    }

    /**
     * Sets whether alternate functions bitmap format should be used.
     *
     * @param newFunctions <code>true</code> if 'newFunctions' format should be
     * applied.
     */
    public void setNewFunctions(boolean newFunctions)
    {
        setBooleanSetting(SettingKey.NEW_FUNCTIONS, newFunctions, false);
    }

    @Override
    public final Grouping getPowerMode() {
        return Grouping.BINARY_BY_8;
    }

    @Override
    public final Grouping getDirectionMode() {
        return Grouping.BINARY_BY_8;
    }

    /**
     * Indicates whether the station is connected to a programming track, whose service mode
     * leaves the main track running.
     *
     * @return whether a programming track is connected.
     */
    public boolean isProgrammingTrack()
    {
        return programmingTrack;
    }

    /**
     * Retrieves the port the station is connected through.
     *
     */
    public Object getPortSettings()
    {
        return getHardware();
    }

    /**
     * Retrieves the model whose vehicles the station holds.
     *
     */
    public TrainContext getModel()
    {
        return getTrainContext();
    }

    /**
     * Retrieves the controller that dispatches the station's changes.
     *
     */
    public Controller getDispatcher()
    {
        return getController();
    }

    public RmxStation createStation(Connection conn) {
        // RMX mode selects the DCC station; otherwise the watchdog variant is created.
        return rmxMode ?
            new RmxDccStation(conn, this) :
            new WatchdogHandler(conn, this);
    }

    @Override
    public ControllerListener createState(Connection conn) {
        return createStation(conn);
    }
}
