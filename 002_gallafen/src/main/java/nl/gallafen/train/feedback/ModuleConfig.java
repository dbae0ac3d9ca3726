package nl.gallafen.train.feedback;

import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.control.station.StationConfig;

/**
 * Settings of a command station whose MFX decoders report their UID.
 */
public final class ModuleConfig extends StationConfig {

	public ModuleConfig(CommandStationContext context) {
		// true makes NEW_FUNCTIONS default to on.
		super(context, true);
	}

	/**
	 * @return true when the station handles the extended function range (NEW_FUNCTIONS on)
	 */
	public boolean isExtended() {
		return isNewFunctions();
	}

	@Override
	public ControllerListener createState(Connection connection) {
		return new MfxFeedbackModule(connection, this);
	}
}
