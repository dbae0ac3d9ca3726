package nl.gallafen.train.model;

/**
 * Interface for signals or accessories which hold a changeable state
 */
public interface StatefulItem extends Signal {
	Address getRoute();
	/**
	 * The state is typed as Car.
	 */
	Car getState();
	void setState(Car newState);
}
