/*
 * Settings record for the XML command station. It reports fixed capabilities to the framework and
 * stores the device number that CommandStation uses to choose between querying every system (0)
 * and a single one. createState builds the CommandStation for a connection, passing itself in as
 * the settings.
 */
package nl.gallafen.train.control3;

import nl.gallafen.train.control.BaseDecoderType;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.node.DecoderMode;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.util.Grouping;

public final class StationSettings extends BaseDecoderType {

	public static final int DEFAULT_PORT = 51400;

	public StationSettings( final CommandStationContext context ) {
		super( context );
	}

	@Override
	public final int getSpeedSteps() {
		// A fixed step count that does not depend on any stored setting.
		return 4096;
	}

	@Override
	public DecoderMode getCategory() {
		return DecoderMode.EXTERNAL;
	}

	@Override
	public boolean isSupported( final ControlType type ) {
		return type.isFeedbacks();
	}

	public int getDeviceNumber() {
		return getIntSetting( SettingKey.DEVICE_NUMBER, 0 );
	}

	public void setDeviceNumber( final int deviceNumber ) {
		// The default 0 passed here matches the read default in getDeviceNumber.
		setIntSetting( SettingKey.DEVICE_NUMBER, deviceNumber, 0 );
	}

	@Override
	public ControllerListener createState( final Connection connection ) {
		return new CommandStation( connection, this );
	}

	@Override
	public Grouping getDirectionMode() {
		return Grouping.HEXES_BACK;
	}
}
