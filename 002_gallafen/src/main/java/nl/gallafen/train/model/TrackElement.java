package nl.gallafen.train.model;

/**
 * An element on the track that can be switched between states, such as a
 * turnout, signal or light.
 */
public interface TrackElement extends Item {

	/**
	 * @return the kind of element, which decides the states it can take.
	 */
	ElementType getMeasurementType();

	/**
	 * @return the highest state the element can be set to.
	 */
	State getUpperState();

	/**
	 * @return the lowest state the element can be set to.
	 */
	State getLowerState();
}
