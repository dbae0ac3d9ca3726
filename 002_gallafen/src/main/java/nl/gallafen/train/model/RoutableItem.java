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

/**
 * The outputs to switch per state: those the messages of each output entry of the state mapping
 * switch on.
 */
@Override
default AspectMapping getMapping() {
	StateMapping mapping = getStateMapping();
	return new AspectMapping(mapping.getOutputCount(), mapping.getOutputStates().map(entry -> new OutputSet(entry.getState(),
			entry.getMessages().map(message -> new Output(OutputState.of(message.getOutput(), AccessoryColor.GREEN))))));
}

@Override
default DeviceCategory getRight() {
	return getRouteInfo();
}

}
