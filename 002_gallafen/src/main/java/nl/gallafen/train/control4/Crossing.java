/*
 * Models a crossing whose settings live in the property map of the base class. The constructor
 * seeds the crossing type, empty lengths, empty feedback slots and a reservation limit of 1.
 * Getters read those entries back and cast them to their types. Several interface methods map onto
 * the same values: getRouteInfo and getRight both return the crossing type, and getCount returns
 * the reservation limit.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.CrossingType;
import nl.gallafen.train.model.DeviceCategory;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackSlots;
import nl.gallafen.train.model.Lengths;
import nl.gallafen.train.model.RouteCategory;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TwinSwitchable;

public class Crossing extends AbstractMappedItem implements TwinSwitchable {

	/**
	 * The reservation limit that a new crossing starts with.
	 */
	protected static final Integer defaultReservationLimit = 1;

	protected Crossing(String name, String description, CrossingState feedbacks, CrossingType crossingType) {
		// The starting state is taken from the crossing type's forward value.
		super(name, description, feedbacks, crossingType.getForward());

		// The crossing type is stored so that findCrossingType can read it back from the map.
		putProperty(ConfigField.CROSSING_TYPE, crossingType);

		putProperty(ConfigField.LENGTHS, Lengths.EMPTY);
		putProperty(ConfigField.STATE_FEEDBACKS, FeedbackSlots.EMPTY);
		putProperty(ConfigField.RESERVATION_LIMIT, defaultReservationLimit);
	}

	@Override
	public final ElementType getMeasurementType() {
		return ElementType.CROSSING;
	}

	@Override
	public final Class getStateClass() {
		return CrossingState.class;
	}

	@Override
	public final CrossingState getFirst() {
		return (CrossingState) super.getFirstState();
	}

	@Override
	public final CrossingState getSecond() {
		return (CrossingState) super.getSecondState();
	}

	public final CrossingType getCrossingType() {
		// Same result as findCrossingType.
		return findCrossingType();
	}

	public final CrossingType findCrossingType() {
		return (CrossingType) getProperty(ConfigField.CROSSING_TYPE, CrossingType.class);
	}

	@Override
	public final void setCrossingType(CrossingType crossingType) {
		setProperty(ConfigField.CROSSING_TYPE, crossingType);
	}

	@Override
	public final Lengths getLengths() {
		return (Lengths) getProperty(ConfigField.LENGTHS, Lengths.class);
	}

	@Override
	public final void setLengths(Lengths lengths) {
		setProperty(ConfigField.LENGTHS, lengths);
	}

	@Override
	public final FeedbackSlots getDataStore() {
		return (FeedbackSlots) getProperty(ConfigField.STATE_FEEDBACKS, FeedbackSlots.class);
	}

	@Override
	public final void setDataStore(FeedbackSlots dataStore) {
		setProperty(ConfigField.STATE_FEEDBACKS, dataStore);
	}

	@Override
	public final boolean contains(State feedback) {
		// Checks the given feedback against the slots stored under STATE_FEEDBACKS.
		return hasStateChange(getDataStore(), feedback);
	}

	@Override
	public final State getPartAt(int index) {
		// Index-to-state mapping is delegated to CrossingState.forIndex.
		return CrossingState.forIndex(index);
	}

	@Override
	public final int getCount() {
		// Returns the reservation limit stored under RESERVATION_LIMIT.
		return getInt(ConfigField.RESERVATION_LIMIT);
	}

	@Override
	public final void setReservationLimit(int limit) {
		// Writes with putProperty, as the constructor does, while the other setters use
		// setProperty.
		putProperty(ConfigField.RESERVATION_LIMIT, limit);
	}

	@Override
	public RouteCategory getRouteInfo() {
		return getCrossingType();
	}

	@Override
	public State getSecondState() {
		return getSecond();
	}

	@Override
	public State getFirstState() {
		return getFirst();
	}

	@Override
	public DeviceCategory getRight() {
		return getCrossingType();
	}
}
