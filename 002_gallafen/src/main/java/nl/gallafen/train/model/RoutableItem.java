package nl.gallafen.train.model;

/**
 * A track element whose states are routed through a state mapping.
 */
public interface RoutableItem
		extends TrackElement {

RouteInfo getRouteInfo();

StateMapping getStateMapping();

void setStateMapping(StateMapping matrix);

@Override
default DeviceCategory getRight() {
	return getRouteInfo();
}

}
