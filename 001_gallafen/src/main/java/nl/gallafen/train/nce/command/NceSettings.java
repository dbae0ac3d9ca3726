/*
 * Supplies the settings of an NCE connection to the base interface. These are a shared capability
 * constant, a 64-entry input buffer, and a stored event interval that defaults to 250. The
 * settings also act as the factory for NceCommandStation: createHandler and createStation each
 * build a new station bound to these settings.
 */
package nl.gallafen.train.nce.command;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionSettings;
import nl.gallafen.train.control.Device2;
import nl.gallafen.train.control.DccInterface;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.layout.Cell;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.util.ImmutableList;

public final class NceSettings extends DccInterface {
	public static final int SLOT_COUNT = 64, EVENT_INTERVAL_DEFAULT = 250;
	
	private static final Capabilities BUS_CONFIG = 
			Capabilities.ofMain(1024, true, CvMode.WRITE_BYTE);

	public NceSettings(final ConnectionSettings connectionSettings) { super(connectionSettings); }

	@Override public int getInputBufferSize() { return(SLOT_COUNT); }
	
	@Override public ImmutableList getSettingsFor(final ElementType element) {
		// Every element type gets the same defaultCommand list.
		return(defaultCommand);
	}

	@Override public Capabilities getProtocol() { return(BUS_CONFIG); }
	
	/**
	 * Reports false for every control type.
	 */
	@Override public boolean supports(final ControlType type) { return(false); }

	public int getEventInterval() {
		// Falls back to 250 when no value is stored. NceCommandStation reads this value once, in
		// its constructor.
		return(getIntSetting(SettingKey.EVENT_INTERVAL, EVENT_INTERVAL_DEFAULT));
	}
	
	public void setEventInterval(final int interval) {
		updateIntSetting(SettingKey.EVENT_INTERVAL, interval, EVENT_INTERVAL_DEFAULT);
	}
	
	public NceCommandStation createStation(final Connection connection) { return(new NceCommandStation(connection, this)); }

	@Override public Cell getCell() { return(Cell.NCE); }

	@Override public Device2 createHandler(final Connection connection) { return(createStation(connection)); }
}
