/*
 * Configures a feedback-only station interface with new-style functions enabled by default, whose
 * per-connection state is a P50State on the given connection.
 */
package nl.gallafen.train.control.station;

import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.control.p50.P50State;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.decoder.DecoderConfig;

public final class P50Driver
		extends StationConfig {

	public P50Driver(CommandStationContext context) {
		super(context, true);
	}

	@Override
	public boolean isSupported(ControlType type) {
		return type.isFeedbacks();
	}

	@Override
	public int getLimit(DecoderConfig config) {
		// Decoders with extended functions get 29 or 17 depending on the NEW_FUNCTIONS setting,
		// and all others get 5. This replaces StationConfig's 9/5 limits.
		if (config.supportsExtendedFunctions()) {
			return this.isNewFunctions() ? 29 : 17;
		}
		return 5;
	}

	@Override
	public ControllerListener createState(Connection connection) {
		return new P50State(connection, this);
	}

}
