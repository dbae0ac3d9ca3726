package nl.gallafen.train.model;

import nl.gallafen.train.route.RouteState;

/**
 * The status of a locomotive or car: the state of the route it runs. Statuses order as the route
 * states do.
 */
public final class VehicleStatus implements TurntableStatus {

	private final RouteState state;

	private VehicleStatus(RouteState state) {
		this.state = state;
	}

	public static VehicleStatus of(RouteState state) {
		return new VehicleStatus(state);
	}

	public RouteState getRouteState() {
		return state;
	}

	public int compareTo(TurntableStatus other) {
		return state.compareTo(((VehicleStatus) other).state);
	}

	@Override
	public boolean equals(Object other) {
		return (other instanceof VehicleStatus) && ((VehicleStatus) other).state == state;
	}

	@Override
	public int hashCode() {
		return state.hashCode();
	}

	@Override
	public String toString() {
		return state.toString();
	}
}
