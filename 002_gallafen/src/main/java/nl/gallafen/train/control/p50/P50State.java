package nl.gallafen.train.control.p50;

import java.util.function.Consumer;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.VehicleInfo;
import nl.gallafen.train.control.station.CommandStation;
import nl.gallafen.train.control.station.StationConfig;
import nl.gallafen.util.ImmutableList;

/**
 * Session with a command station that speaks P50X. The locomotive events the station reports are
 * applied to the vehicles of the layout.
 */
public final class P50State extends CommandStation {

	public P50State(Connection connection, StationConfig config) {
		// With NEW_FUNCTIONS on the station handles F0 to F28, otherwise F0 to F16: 20 or 8
		// functions beyond the first group of eight.
		super(connection, config, config.isNewFunctions() ? 20 : 8, true, false, true);
	}

	@Override
	protected void applyVehicleSettings(ImmutableList values) {
		values.forEach((Consumer<VehicleInfo>) this::applyVehicleInfo);
	}

}
