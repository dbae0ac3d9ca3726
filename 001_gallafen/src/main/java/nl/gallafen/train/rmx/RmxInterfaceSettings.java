package nl.gallafen.train.rmx;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionSettings;
import nl.gallafen.train.control.Device2;
import nl.gallafen.train.control.DccInterface;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.view.Cell;
import nl.gallafen.util.ValueParser;

public final class RmxInterfaceSettings extends DccInterface {
    public static final int MAX_FUNCTION_COUNT = 950;
    public static final int MAX_ADDRESS = 29;

    private static final Capabilities WRITE_BYTE_CONFIG = Capabilities.ofMain(1024, false, CvMode.WRITE_BYTE);

    private final boolean rmxMode;
    private final int modeValue;

    public RmxInterfaceSettings(ConnectionSettings settings, boolean rmxMode) {
        super(settings);
        
        this.rmxMode = rmxMode;
        // The mode comes from the rmx.mode system property and defaults to 2 when the property is
        // missing or not a number.
        this.modeValue = ValueParser.parseInt(System.getProperty("rmx.mode"), 2);
    }

    public boolean getCurrentState() {
        return this.rmxMode;
    }
    
    public int getModeValue() {
        return this.modeValue;
    }

    @Override
    public int getMaxAddress(DecoderConfig option) {
        // Addressable families allow up to 29; all others are limited to 17.
        return option.getProtocol().isAddressable() ? MAX_ADDRESS : 17;
    }

    @Override
    public Capabilities getProtocol() {
        return WRITE_BYTE_CONFIG;
    }

    @Override
    public boolean supportsDevice(ControlType groupType) {
        return true;
    }

    public boolean isImportLocs() {
        return getBooleanSetting(SettingKey.IMPORT_LOCS, true);
    }

    public void setImportLocs(boolean importLocs) {
        updateBooleanSetting(SettingKey.IMPORT_LOCS, importLocs, true);
    }

    public boolean isNewFunctions() {
        return getBooleanSetting(SettingKey.NEW_FUNCTIONS, false);
    }

    public void setNewFunctions(boolean newFunctions) {
        updateBooleanSetting(SettingKey.NEW_FUNCTIONS, newFunctions, false);
    }

    @Override
    public final Cell getLocs() {
        return Cell.LOCS;
    }

    /**
     * History and current locs use the same cell, so vehicle collection walks the same set twice;
     * the Set removes duplicates.
     */
    @Override
    public final Cell getLocHistory() {
        return Cell.LOCS;
    }

    public AbstractRmxController createSession(Connection connection) {
        // The same settings flag that turns on loc-database message parsing also chooses the
        // session type.
        return this.rmxMode ?
                new LocoSession(connection, this) :
                new WatchdogSession(connection, this);
    }

    @Override
    public Device2 createHandler(Connection connection) {
        return createSession(connection);
    }
}
