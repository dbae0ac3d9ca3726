package nl.gallafen.train.model;

import java.util.Collections;
import java.util.Map;
import java.util.function.UnaryOperator;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control4.CheckHolder;
import nl.gallafen.train.control4.KeyedWaitList;
import nl.gallafen.train.control4.Route;
import nl.gallafen.train.control4.RouteListener2;
import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.train.handlers.Measurements;
import nl.gallafen.train.model.handlers.StateReader;
import nl.gallafen.train.model.lane.LaneSchedule;
import nl.gallafen.train.track.model.GroupSideInfo;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ResourceItem;

/**
 * A lane of the layout: a road or track lane that cars and trains run on, with a speed, the
 * spans it is made of, and a side on each end.
 */
public interface Turnout extends TrainGroup, ResourceItem, TrackKey, Configurable, CheckHolder, Element2 {

	/**
	 * The options a new lane starts with: none.
	 */
	FlagSet typeKey = FlagSet.noneOf(LaneOption.class);

	boolean isEnabled();

	void setEnabled(boolean flag);

	boolean isActive();

	void setActive(boolean active);

	/**
	 * @return the route of the cars now on the lane
	 */
	default Route getRoute() {
		return getState();
	}

	/**
	 * @return the route of the cars now on the lane, as the lane stores it
	 */
	Route getState();

	/**
	 * @return the side the cars on the lane travel to
	 */
	TrackSide getTravelState();

	/**
	 * Sets the route of the cars on the lane without asking the attached listener.
	 *
	 * @return true when the route changed
	 */
	boolean changeState(Route state);

	/**
	 * Sets the route of the cars on the lane.
	 */
	void setState(Route state);

	/**
	 * Applies the change to the route of the cars on the lane.
	 *
	 * @return true when the route changed
	 */
	boolean updateState(LaneEqOperator change);

	/**
	 * Applies the change to the route of the cars without asking the attached listener.
	 *
	 * @return true when the route changed
	 */
	boolean applyStateUpdate(LaneEqOperator change);

	/**
	 * @return the spans of the lane, from its start to its end: its feedbacks
	 */
	default SpanList getSpans() {
		return getFeedbacks();
	}

	/**
	 * @return the feedbacks along the lane, from its start to its end
	 */
	SpanList getFeedbacks();

	void setFeedbacks(SpanList list);

	/**
	 * @return the speed cars may drive on the lane
	 */
	Tunnel getTrackType();

	void setTrackType(Tunnel trackType);

	LaneDirection getDirection();

	/**
	 * @return the directions trains may choose through the lane: its direction
	 */
	default LaneDirection getChoices() {
		return getDirection();
	}

	void setDirection(LaneDirection direction);

	/**
	 * @return the side of the lane the cars on it are listed from: its next side, the one a lane
	 *         is travelled to
	 */
	default Direction getDirectionSetting() {
		return Direction.NEXT;
	}

	/**
	 * @return the state the switch outputs of the lane are put in; a lane that holds none leaves
	 *         them as they are
	 */
	default SwitchState getLaneType() {
		return SwitchState.NONE;
	}

	/**
	 * Sets the state the switch outputs of the lane are put in. A turntable table holds none: its
	 * {@link #getLaneType()} stays {@link SwitchState#NONE}.
	 */
	default void setLaneType(SwitchState type) {
	}

	/**
	 * @return the direction chosen for the lane: its direction
	 */
	default LaneDirection getSelection() {
		return getChoices();
	}

	/**
	 * Chooses the direction of the lane: sets its direction.
	 */
	default void setSelection(LaneDirection direction) {
		setDirection(direction);
	}

	/**
	 * @return the cars standing on the lane as its properties were last saved; none for a lane
	 *         that holds no such list
	 */
	default LaneSchedule getLabel() {
		return LaneSchedule.EMPTY;
	}

	/**
	 * @return whether any check is set on the lane
	 */
	default boolean isChecked() {
		return !getChecks().isEmpty();
	}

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
	 * @return the cars waiting on the lane, each with its waiting period: as {@link #getTrafficRule()}
	 */
	default CarPositionList getWaitingPeriods() {
		return getTrafficRule();
	}

	/**
	 * Applies the change to the cars waiting on the lane.
	 *
	 * @return true when the list changed
	 */
	boolean updateTrafficRule(UnaryOperator<KeyedWaitList> change);

	/**
	 * Sets the cars waiting on the lane.
	 */
	void setTrafficRule(CarPositionList list);

	/**
	 * Sets the cars waiting on the lane without asking the attached listener.
	 *
	 * @return true when the list changed
	 */
	boolean changeTrafficRule(CarPositionList list);

	/**
	 * Applies the change to the cars waiting on the lane without asking the attached listener.
	 *
	 * @return true when the list changed
	 */
	boolean applyTrafficRuleUpdate(UnaryOperator change);

	/**
	 * Shows the signal aspect at the given side of the lane.
	 */
	void reserve(PackedAspect aspect, TrackSide side);

	/**
	 * @return the signal aspect shown at the given side of the lane
	 */
	PackedAspect getReservation(TrackSide side);

	/**
	 * @return the signal aspect shown at the previous side of the lane
	 */
	PackedAspect getForwardReservation();

	/**
	 * @return the signal aspect shown at the next side of the lane
	 */
	PackedAspect getBackwardReservation();

	/**
	 * Shows the signal aspect at the given side without asking the attached listener.
	 *
	 * @return true when the aspect changed
	 */
	boolean tryReserve(PackedAspect aspect, TrackSide side);

	/**
	 * Attaches the listener that decides on the changes of the lane.
	 */
	void attachController(RouteListener2 interlock);

	/**
	 * The interface the lane is reached through, or null when it has none.
	 */
	default Controller getInterface() {
		return null;
	}

	/**
	 * @return what route finding asks of the lane: its room left and the cars it takes
	 */
	default LaneBlockInfo getBlockInfo() {
		return new LaneBlockInfo(this);
	}

	ObjectType getKind();

	InterlockCheck getType();

	/**
	 * @return the side info that getPrevSideInfo returns, as its track-node side.
	 */
	GroupSideInfo getBack();

	/**
	 * @return the side info that getNextSideInfo returns, as its track-node side.
	 */
	GroupSideInfo getFront();

	/**
	 * Adds a listener to the lane's changes; a {@link LaneListener} also hears its lane events.
	 */
	void addListener(ChangeListener2 listener);

	void removeListener(ChangeListener2 listener);

	/**
	 * @return the side of the lane that is in use; {@link Direction#NONE} for lanes that keep none.
	 */
	default Direction getSide() {
		return Direction.NONE;
	}

	/**
	 * @return the measured places of the cars on the lane; none for lanes that measure none.
	 */
	default Measurements getMeasurements() {
		return Measurements.EMPTY;
	}

	/**
	 * @return the signal system of the signal at the previous end; the default system for lanes
	 *         that keep none.
	 */
	default SignalSystem getLeftSystem() {
		return SignalSystem.getDefault();
	}

	/**
	 * @return the signal system of the signal at the next end; the default system for lanes that
	 *         keep none.
	 */
	default SignalSystem getRightSystem() {
		return SignalSystem.getDefault();
	}

	/**
	 * @return the signal at the previous end; {@link SignalEnd#NONE} for lanes that keep none.
	 */
	default SignalEnd getLeftPart() {
		return SignalEnd.NONE;
	}

	/**
	 * @return the signal at the next end; {@link SignalEnd#NONE} for lanes that keep none.
	 */
	default SignalEnd getRightPart() {
		return SignalEnd.NONE;
	}

	/**
	 * @return the timers the lane holds, by the car or train each runs for; empty for lanes that
	 *         keep none.
	 */
	default Map getTimers() {
		return Collections.emptyMap();
	}

	/**
	 * The items that run a route over this lane. Lanes that keep no such items give
	 * {@link LaneRoutes#EMPTY}.
	 */
	default LaneRoutes getRoutes() {
		return LaneRoutes.EMPTY;
	}

	/**
	 * @return the reader the lane reads its value for a car with; {@link StateReader#NONE} for
	 *         lanes that keep none.
	 */
	default StateReader getReader() {
		return StateReader.NONE;
	}

	/**
	 * @return the link of the lane; a lane that keeps no link gives an empty one
	 */
	default String getLink() {
		return "";
	}

	/**
	 * Sets the link of the lane. A turntable table keeps none.
	 */
	default void setLink(String link) {
	}
}
