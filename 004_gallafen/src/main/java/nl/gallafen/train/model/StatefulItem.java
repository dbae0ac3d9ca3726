package nl.gallafen.train.model;

/**
 * Interface for signals or accessories which hold a changeable state
 */
public interface StatefulItem extends Signal {
	Address getRoute();
	/**
	 * The state is typed as StateMapping.
	 */
	StateMapping getState();
	void setState(StateMapping newState);
}
