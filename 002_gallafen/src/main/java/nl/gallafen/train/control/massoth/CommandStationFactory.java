/*
 * Describes a command station driver to the surrounding application and creates its
 * CommandStation: CV access on the main track for up to 1024 CVs by byte writes, a speed-step
 * limit of 29 for every decoder, and no supported control types. The transmission interval is kept
 * as a setting and is read once when createState builds a station.
 */
package nl.gallafen.train.control.massoth;

import nl.gallafen.train.control.AbstractInterface;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.util.Grouping;

/**
 * Creates an instance of the {@link CommandStation} in order to control the train layout by a Massoth command station
 * 
 */
public final class CommandStationFactory extends AbstractInterface {
	/**
	 * Used both as the stored default and as the value returned when the interval setting is
	 * absent.
	 */
	public static final int DEFAULT_VALUE = 0;

	private static final Capabilities CV_WRITE_SPEC = Capabilities.ofMain(1024, false, CvMode.WRITE_BYTE);

	public CommandStationFactory(CommandStationContext context) {
		super(context);
	}

	@Override
	public boolean isSupported(ControlType controlType) {
		return false;
	}

	@Override
	public int getLimit(DecoderConfig config) {
		// The same limit for every decoder, whatever its configuration.
		return 29;
	}

	@Override
	public Capabilities getCvDefinition() {
		return CV_WRITE_SPEC;
	}
	
	public int getTransmissionInterval() {
		// CommandStation passes this to its RequestQueue in its constructor, so a changed value
		// only affects stations created afterwards.
		return getIntSetting(SettingKey.TRANSMISSION_INTERVAL, DEFAULT_VALUE);
	}
	
	public void setTransmissionInterval(int transmissionInterval) {
		setIntSetting(SettingKey.TRANSMISSION_INTERVAL, transmissionInterval, DEFAULT_VALUE);
	}
	@Override
	public ControllerListener createState(Connection connection) {
		return new CommandStation(connection, this);
	}

	@Override
	public Grouping getPowerMode() {
		return Grouping.BY_2;
	}
}
