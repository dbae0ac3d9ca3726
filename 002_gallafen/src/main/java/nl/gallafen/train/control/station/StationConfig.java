/*
 * Base settings for station interfaces: CV capabilities with byte writes only, function limits of
 * 9 or 5, support for every control type, and persisted settings for event interval, new-function
 * mode and S88 module count. Each getter reads its setting with the value given at construction as
 * the fallback. Each setter passes that same value as the default, so the constructor arguments
 * act as defaults rather than current values.
 */
package nl.gallafen.train.control.station;

import nl.gallafen.train.control.AbstractInterface;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.util.Grouping;

public abstract class StationConfig
		extends AbstractInterface {

	/**
	 * Event interval used when a subclass calls the two-argument constructor.
	 */
	public static final int DEFAULT_INTERVAL = 100;
	private static final Capabilities writeConfig = Capabilities.ofMain(1024, false, CvMode.WRITE_BYTE);
	/**
	 * This is only the fallback; the live value is the EVENT_INTERVAL setting read by
	 * getEventInterval.
	 */
	private final int eventInterval;
	private final boolean newFunctions;

	protected StationConfig(CommandStationContext context, boolean newFunctions) {
		this(context, DEFAULT_INTERVAL, newFunctions);
	}

	protected StationConfig(CommandStationContext context, int eventInterval, boolean newFunctions) {
		super(context);
		this.eventInterval = eventInterval;
		this.newFunctions = newFunctions;
	}

	@Override
	public int getLimit(DecoderConfig config) {
		return config.supportsExtendedFunctions() ? 9 : 5;
	}

	@Override
	public int getCount(DecoderConfig config) {
		return getDefaultCount(config);
	}

	@Override
	public Capabilities getCvDefinition() {
		return writeConfig;
	}

	@Override
	public boolean isSupported(ControlType type) {
		return true;
	}

	public final int getEventInterval() {
		return getIntSetting(SettingKey.EVENT_INTERVAL, eventInterval);
	}

	public final void setEventInterval(int eventInterval) {
		setIntSetting(SettingKey.EVENT_INTERVAL, eventInterval, this.eventInterval);
	}

	public final boolean isNewFunctions() {
		return getBooleanSetting(SettingKey.NEW_FUNCTIONS, newFunctions);
	}

	public final void setNewFunctions(boolean newFunctions) {
		setBooleanSetting(SettingKey.NEW_FUNCTIONS, newFunctions, this.newFunctions);
	}

	public final int getS88ModuleCount() {
		// Reads 0 when no module count has been stored.
		return getIntSetting(SettingKey.S88_MODULE_COUNT, 0);
	}

	public final void setS88ModuleCount(int n) {
		setIntSetting(SettingKey.S88_MODULE_COUNT, n, 0);
	}

	@Override
	public Grouping getDirectionMode() {
		return Grouping.HEXES_BACK;
	}
}
