package nl.gallafen.train.xpressnet;

import nl.gallafen.train.control.ConnectionSettings;
import nl.gallafen.train.control.DccInterface;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.decoder.DecoderConfig;

public abstract class AbstractXpressNetStation extends DccInterface {

    /**
     * Defines the default value (in ms) for locomotive polling.
     */
    public static final int DEFAULT_POLLING_INTERVAL = 100;

    /**
     * Maximum message size which is supported by XpressNet, both for header and
     * body.
     */
    public static final int MAX_MESSAGE_SIZE = 128;

    public AbstractXpressNetStation(ConnectionSettings settings) {
        super(settings);
    }

    @Override
    public int getInputBufferSize() {
        // The input buffer is sized to the largest possible message, so no frame needs resizing.
        return MAX_MESSAGE_SIZE;
    }

    @Override
    public final boolean acceptsAll(ControlType type) {
        // This station accepts every device type.
        return true;
    }

    @Override
    public int getMaxAddress(DecoderConfig item) {
        // Decoders that are not DCC allow 5; DCC decoders allow 13, or the decoder's own function
        // count when the newer function commands are enabled.
        final int maxAddress
                = !item.getProtocol().isDcc() ? 5
                        : usesNewFunctions() ? item.getFunctionCount() : 13;
        return maxAddress;
    }

    public boolean usesNewFunctions() {
        // The newer function commands are on unless they were turned off in the settings.
        return getBooleanSetting(SettingKey.NEW_FUNCTIONS, true);
    }

    public void setNewFunctions(boolean newFunctions) {
        updateBooleanSetting(SettingKey.NEW_FUNCTIONS, newFunctions, true);
    }

    public int getLocPollingInterval() {
        return getIntSetting(SettingKey.LOC_POLLING_INTERVAL, DEFAULT_POLLING_INTERVAL);
    }

    public void setLocPollingInterval(int value) {
        // The default is passed along, presumably so that storing the default value can be handled
        // by the settings layer.
        updateIntSetting(SettingKey.LOC_POLLING_INTERVAL, value, DEFAULT_POLLING_INTERVAL);
    }

}
