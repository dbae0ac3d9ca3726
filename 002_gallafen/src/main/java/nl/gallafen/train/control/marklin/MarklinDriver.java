package nl.gallafen.train.control.marklin;

import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.decoder.DecoderConfig;

/**
 * The M\u00e4rklin 6051 interface on a serial port (2400 baud, two stop bits, RTS/CTS): speed, F0
 * to F4, turnouts, S88 feedback and stop/go in the P50 command set.
 */
public final class MarklinDriver extends CanBusSettings {

	public MarklinDriver(CommandStationContext context) {
		super(context);
	}

	@Override
	public boolean isSupported(ControlType type) {
		return type.isVehicles() || type.isAccessories() || type.isFeedbacks();
	}

	/**
	 * The 6051 switches function 0 with the speed and functions 1 to 4 in one command.
	 */
	@Override
	public int getLimit(DecoderConfig config) {
		return 5;
	}

	@Override
	public ControllerListener createState(Connection connection) {
		return new MarklinState(connection, this);
	}
}
