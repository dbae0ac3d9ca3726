package nl.gallafen.train.model;

import java.util.function.UnaryOperator;

import nl.gallafen.train.control4.CheckHolder;
import nl.gallafen.train.control4.KeyedWaitList;
import nl.gallafen.train.control4.Route;
import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.util.ResourceItem;

/**
 * A lane of the layout: a road or track lane that cars and trains run on, with a speed, the
 * spans it is made of, and a side on each end.
 */
public interface Turnout extends TrainGroup, ResourceItem, TrackKey, Configurable, CheckHolder, Element2 {

	boolean isEnabled();

	void setEnabled(boolean flag);

	boolean isActive();

	void setActive(boolean active);

	/**
	 * @return the route of the cars now on the lane
	 */
	Route getRoute();

	/**
	 * Sets the route of the cars on the lane.
	 */
	void setState(Route state);

	/**
	 * @return the spans of the lane, from its start to its end
	 */
	SpanList getSpans();

	/**
	 * @return the feedbacks along the lane, from its start to its end
	 */
	SpanList getFeedbacks();

	void setFeedbacks(SpanList list);

	/**
	 * @return the speed cars may drive on the lane
	 */
	float getSpeed();

	void setSpeed(float speed);

	/**
	 * @return the most cars the lane holds at once; 0 for no limit
	 */
	int getMaxCount();

	void setMaxCount(int maxCount);

	int getWeight();

	void setWeight(int weight);

	/**
	 * @return the chance that a train stops and waits on the lane
	 */
	WaitingChance getWait();

	void setWait(WaitingChance wait);

	float getDynamicSpeed();

	void setDynamicSpeed(float speed);

	LaneSideInfo getPrevSideInfo();

	void setPrevSideInfo(LaneSideInfo info);

	LaneSideInfo getNextSideInfo();

	void setNextSideInfo(LaneSideInfo info);

	/**
	 * @return the cars waiting on the lane, in order
	 */
	CarPositionList getTrafficRule();

	/**
	 * Applies the change to the cars waiting on the lane.
	 *
	 * @return true when the list changed
	 */
	boolean updateTrafficRule(UnaryOperator<KeyedWaitList> change);

	/**
	 * Shows the signal aspect at the given side of the lane.
	 */
	void reserve(PackedAspect aspect, TrackSide side);

	/**
	 * @return the signal aspect shown at the given side of the lane
	 */
	PackedAspect getReservation(TrackSide side);

	/**
	 * Adds a listener to the lane's changes; a {@link LaneListener} also hears its lane events.
	 */
	void addListener(ChangeListener2 listener);

	void removeListener(ChangeListener2 listener);
}
