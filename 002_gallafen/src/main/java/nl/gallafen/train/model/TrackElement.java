package nl.gallafen.train.model;

import nl.gallafen.util.ResourceSet;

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
	 * The device kind of the element: its turnout, crossing, relay or other type.
	 */
	DeviceCategory getRight();

	/**
	 * @return the resources the element holds.
	 */
	ResourceSet getResources();

	/**
	 * @return the highest state the element can be set to.
	 */
	State getUpperState();

	/**
	 * @return the lowest state the element can be set to.
	 */
	State getLowerState();

	/**
	 * @return the first of the element's two states; the lowest one unless the element says
	 *         otherwise.
	 */
	default State getFirstState() {
		return getLowerState();
	}

	/**
	 * @return the second of the element's two states; the highest one unless the element says
	 *         otherwise.
	 */
	default State getSecondState() {
		return getUpperState();
	}

	/**
	 * @return the state at the head of the element: its first state unless the element says
	 *         otherwise.
	 */
	default State getHead() {
		return getFirstState();
	}

	/**
	 * @return the state at the end of the element: its second state unless the element says
	 *         otherwise.
	 */
	default State getEnd() {
		return getSecondState();
	}
}
