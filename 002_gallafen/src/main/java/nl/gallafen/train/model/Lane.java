package nl.gallafen.train.model;

import java.util.function.UnaryOperator;

import nl.gallafen.train.control4.KeyedWaitList;
import nl.gallafen.train.control4.Route;
import nl.gallafen.util.ResourceItem;

/**
 * A lane of the layout: a stretch of track that trains enter and wait on,
 * with the route that holds it, the cars waiting on it and the chance that a
 * train stops there.
 */
public interface Lane extends ResourceItem {

	Route getRoute();

	void setRoute(Route route);

	boolean isActive();

	void setActive(boolean active);

	/**
	 * @return true when trains may enter the lane now.
	 */
	boolean isOpen();

	/**
	 * @return the cars waiting on the lane, in order.
	 */
	CarPositionList getCarPositions();

	/**
	 * Applies the change to the cars waiting on the lane.
	 *
	 * @return true when the list changed.
	 */
	boolean applyChange(UnaryOperator<KeyedWaitList> change);

	WaitingChance getWaitingChance();
}
