package nl.gallafen.train.model;

/**
 * A track element whose states are routed through a state mapping.
 */
public interface RoutableItem
		extends TrackElement {

RouteCategory getRouteInfo();

State getCurrentState();

StateMapping getStateMapping();

void setStateMapping(StateMapping matrix);

/**
 * Whether the state mapping has an output for the state.
 */
default boolean containsState(State state) {
	return getStateMapping().hasOutputState(state);
}

@Override
default DeviceCategory getRight() {
	return getRouteInfo();
}

}
