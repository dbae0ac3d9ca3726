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

/**
 * The mapping the device is switched by when the user has set none: the forward one.
 */
default StateMapping getDefaultMapping() {
	return getForward();
}

/**
 * The mapping the device is switched by: the same as {@link #getStateMapping()}.
 */
default StateMapping getMapping() {
	return getStateMapping();
}

/**
 * The options of the device; they are held by the category itself.
 */
default RouteCategory getOptions() {
	return this;
}

/**
 * Whether the device is switched by separate forward and backward mappings.
 */
default boolean isSplit() {
	return getForward() != getBackward();
}

}
