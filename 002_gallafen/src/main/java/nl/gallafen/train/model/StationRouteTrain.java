package nl.gallafen.train.model;

import nl.gallafen.train.control4.TrainListener;
import nl.gallafen.util.ResourceSet;

/**
 * Train action that sends a train to a station, with the control type it runs under.
 */
public final class StationRouteTrain extends ReferencedDelay {

	/** Station, held the same way as the train reference. */
	private final ResourceSet stationRef;
	/** Control type of the train on its way. */
	private final ControlType2 control;

	/**
	 * Creates an action.
	 * 
	 * @param control The control type
	 * @param time    The delay
	 */
	public StationRouteTrain(Train2 train, StationData station, ControlType2 control, int time) {
		super(train, time);
		this.stationRef = station != null ? station.getResources() : null;
		this.control = control;
	}

	@Override
	public ObjectType buildEntry() {
		return ObjectType.TRAIN;
	}

	@Override
	public ActionType getEventType() {
		return ActionType.STATION_ROUTE_TRAIN;
	}

	public Train2 getTrain() {
		return (Train2) getRef();
	}

	/**
	 *
	 * @return The station, or null when none is set or it is gone
	 */
	public StationData getStation() {
		return stationRef != null ? (StationData) stationRef.get() : null;
	}

	/**
	 * Returns the control type the train runs under.
	 *
	 */
	public ControlType2 getDirection() {
		return control;
	}

	@Override
	public Action2 withId(int time) {
		return this.getId() == time ? this : new StationRouteTrain(getTrain(), getStation(), control, time);
	}

	@Override
	public boolean hasDanglingReference() {
		// Dangling when either the train or the station is no longer reachable.
		return isDangling() || (stationRef != null && stationRef.get() == null);
	}

	@Override
	public int hashCode() {
		return (31 * ((31 * super.hashCode()) + (stationRef != null ? stationRef.hashCode() : 0))) + (control != null ? control.hashCode() : 0);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		var other = (StationRouteTrain) obj;
		return sameAs(other) && nl.gallafen.util.EqualityHelper.areEqual(stationRef, other.stationRef) && control == other.control;
	}

	@Override
	public Outcome execute(Environment context) {
		// A missing or inactive train, or a missing station, fails before the listener is asked.
		var train = (Train2) context.find(getTrain(), Train2.class);
		StationData station = getStation();
		if (train == null || !train.isActive() || station == null) {
			return Outcome.FAILED;
		}
		return ((TrainListener) context.getOwner().getListener()).canTrainOccupy(train, station, control)
				? Outcome.SUCCEEDED
				: Outcome.FAILED;
	}

	@Override
	public Marker getBinding() {
		return control;
	}
}
