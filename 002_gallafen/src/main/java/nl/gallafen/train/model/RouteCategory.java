package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * Forward and backward mappings plus the option list of a routed device.
 */
public interface RouteCategory
		extends DeviceCategory {

StateMapping getForward();

StateMapping getBackward();

/**
 * The mapping of states to decoder messages that the element is switched by: the forward one.
 */
default StateMapping getStateMapping() {
	return getForward();
}

ImmutableList getStates();

/**
 * Whether the state can be set: the forward mapping gives it an output.
 */
default boolean allows(State state) {
	return getStateMapping().hasOutputState(state);
}

/**
 * Whether some of the states cannot be set, because the forward mapping gives them no output.
 */
default boolean isLimited() {
	return getStates().anyMatch(state -> !allows((State) state));
}

}
