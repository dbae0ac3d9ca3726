package nl.gallafen.train.model;

/**
 * A relay on the track: an ON_OFF relay switches between ACTIVE and INACTIVE, an A_B relay
 * between GREEN and RED, as its relay type says.
 */
public interface Relay extends RoutableItem {

	RelayKind getType();

	/**
	 * @return the name the relay is shown by, which is its name.
	 */
	default String getDisplayName() {
		return getName();
	}

	void setType(RelayKind type);

	/**
	 * @return the first of the relay's two states.
	 */
	RelayState getFirstState2();

	/**
	 * @return the second of the relay's two states.
	 */
	RelayState getSecondState2();

	State getCurrentState();

	/**
	 * Sets both the current and the last state.
	 * 
	 * @return whether either of them changed.
	 */
	boolean setState(State state);

	/**
	 * @return the relay's state, which is its current state.
	 */
	default State getState() {
		return getCurrentState();
	}

	/**
	 * @return the state the relay was last asked to switch to.
	 */
	default RelayState getRequestedState() {
		return (RelayState) getLastState();
	}

	/**
	 * @return whether the relay must be switched to be in the given state: it is in another one.
	 */
	default boolean requiresSwitch(RelayState state) {
		return getCurrentState() != state;
	}
	/**
	 * @return the feedback address the relay switches to, which is its own address.
	 */
	default Address3 getOccupancy() {
		return getAddresses();
	}
}
