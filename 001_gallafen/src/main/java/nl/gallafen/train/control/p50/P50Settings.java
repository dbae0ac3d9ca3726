/*
 * Configures the P50 interface. It reports fixed capabilities: an input buffer of 64, only basic
 * device types, a maximum address of 5 and per-mode function counts. It also reads and updates
 * stored settings with defaults for the event interval, transmission interval, direction reset and
 * module count. createHandler builds a P50Controller that reads these settings once in its
 * constructor.
 */
package nl.gallafen.train.control.p50;

import nl.gallafen.train.control.AbstractStationInterface;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionSettings;
import nl.gallafen.train.control.Device2;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.decoder.DecoderMode;
import nl.gallafen.train.model.decoder.MotorolaFormat;
import nl.gallafen.train.ui.Cell;

public final class P50Settings extends AbstractStationInterface {

    /**
     * Defaults: 64 is the input buffer size, 250 ms the feedback polling period, and 0 ms the
     * pacing gap between commands, which means no pacing.
     */
    public static final int DEFAULT_CHANNELS=64, DEFAULT_EVENT_INTERVAL=250, DEFAULT_TRANSMISSION_INTERVAL=0;



    public P50Settings(ConnectionSettings cfg) {
        super(cfg);
    }

    @Override
    public int getInputBufferSize() {
        return DEFAULT_CHANNELS;
    }
	
	@Override
	public boolean supportsDeviceType(ControlType deviceType) {
		return deviceType.isBasic();
	}
	
	@Override
	public int getMaxAddress(DecoderMode kind) {
		return 5;
	}
	
	@Override
	public int getMaxFunctionCount(DecoderMode kind) {
		// Extended Motorola reports its own function count; every other mode reports 14.
		return kind==MotorolaFormat.EXTENDED? kind.getFunctionCount() : 14;
	}

	public int getEventInterval() {
        // P50Controller creates its feedback timer only when this value is positive.
        return getIntSetting(SettingKey.EVENT_INTERVAL, DEFAULT_EVENT_INTERVAL);
    }
	
	public void setEventInterval(int interval) {
        updateIntSetting(SettingKey.EVENT_INTERVAL, interval, DEFAULT_EVENT_INTERVAL);
    }
	
	/**
	 * Returns the transmission-interval setting; P50Controller passes it to P50Connection, which
	 * waits that many milliseconds between commands.
	 */
	public int getListener() {
        return getIntSetting(SettingKey.TRANSMISSION_INTERVAL, DEFAULT_TRANSMISSION_INTERVAL);
    }
	
	public void setTransmissionInterval(int watchdogDelay) {
        updateIntSetting(SettingKey.TRANSMISSION_INTERVAL, watchdogDelay, DEFAULT_TRANSMISSION_INTERVAL);
    }
	
	public boolean getResetLocDirection() {
        // Defaults to true, so the controller resends direction states on initialize and on stop.
        return getBooleanSetting(SettingKey.RESET_LOC_DIRECTION, true);
    }
	
	public void setResetLocDirection(boolean yes) {
        updateBooleanSetting(SettingKey.RESET_LOC_DIRECTION,yes,true);
    }
	
	public int getS88ModuleCount() {
        // 0 makes P50Controller derive the module count from the number of feedback inputs.
        return getIntSetting(SettingKey.S88_MODULE_COUNT, 0);
    }
	
	public void setS88ModuleCount(int set) {
        updateIntSetting(SettingKey.S88_MODULE_COUNT, set, 0);
    }

	@Override
	public Device2 createHandler(Connection c) {
        // Each call builds a new controller, which copies the current settings when constructed.
        return new P50Controller(c,this);
    }

    @Override
    public Cell getCell() {
        return Cell.P50;
    }

    @Override
    public Cell getAlternateCell() {
        return Cell.P50_ALTERNATE;
    }



}
