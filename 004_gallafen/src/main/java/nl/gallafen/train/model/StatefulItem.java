package nl.gallafen.train.model;

/**
 * Interface for signals or accessories which hold a changeable state
 */
public interface StatefulItem extends Signal {
	Address getAccessoryAddress();
	/**
	 * The state is typed as State.
	 */
	State getState();
	void setState(State newState);
	/**
	 * The mapping of the states onto the outputs.
	 */
	TransitionTable getStateMapping();
	void setStateMapping(TransitionTable mapping);

	/**
	 * The transitions of this item: its state mapping.
	 */
	default TransitionTable getTransitions() {
		return getStateMapping();
	}
}
