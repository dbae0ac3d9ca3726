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

@Override
default DeviceCategory getRight() {
	return getRouteInfo();
}

}
