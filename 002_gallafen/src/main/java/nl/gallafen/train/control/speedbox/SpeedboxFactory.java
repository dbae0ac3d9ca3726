/*
 * Plugin that builds a SpeedboxDevice for each connection passed to createState, giving itself as
 * the owner. isSupported returns false for every ControlType.
 */
package nl.gallafen.train.control.speedbox;

import nl.gallafen.train.control.AbstractInterface;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.model.ControlType;

/**
 * <p>Speedbox interface plugin</p>
 *
 */
public final class SpeedboxFactory extends AbstractInterface {

	/**
	 * Instantiate Speedbox plugin.
	 * @param ctx Owner
	 */
	public SpeedboxFactory(CommandStationContext ctx) {
		super(ctx);
	}
	
	@Override
	public final boolean isSupported(ControlType type) {
		return false;
	}

	@Override
	public ControllerListener createState(Connection channel) {
		return new SpeedboxDevice(channel, this);
	}
}
