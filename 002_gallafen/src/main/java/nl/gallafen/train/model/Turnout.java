package nl.gallafen.train.model;

import nl.gallafen.train.control4.Route;
import nl.gallafen.util.ResourceItem;

/**
 * A lane of the layout: a road or track lane that cars and trains run on, with a speed, the
 * spans it is made of, and a side on each end.
 */
public interface Turnout extends ResourceItem {

	boolean isEnabled();

	void setEnabled(boolean flag);

	/**
	 * @return the route of the cars now on the lane
	 */
	Route getRoute();

	/**
	 * @return the spans of the lane, from its start to its end
	 */
	SpanList getSpans();

	/**
	 * @return the speed cars may drive on the lane
	 */
	float getSpeed();

	void setSpeed(float speed);

	/**
	 * Shows the signal aspect at the given side of the lane.
	 */
	void setAspect(SignalAspect aspect, Direction side);
}
