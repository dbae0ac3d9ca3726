package nl.gallafen.train.model;

import nl.gallafen.train.control4.CarPosition;
import nl.gallafen.train.control4.Route;

/**
 * Action that takes the first car now on a lane as the car the following actions run for.
 */
public final class CarLaneRef extends ReferencedDelay {

	public CarLaneRef(Turnout lane, int id) {
		super(lane, id);
	}

	@Override
	public ActionType getEventType() {
		return ActionType.LANE_ACTUAL_CAR;
	}

	@Override
	public ObjectType buildEntry() {
		return ObjectType.LANE;
	}

	/**
	 * @return the lane, or null when it is gone
	 */
	public Turnout getTarget() {
		return (Turnout) getRef();
	}

	@Override
	public Marker getBinding() {
		return null;
	}

	/**
	 * Binds the lane's first car (reserved positions skipped), so that later actions without a car
	 * of their own find it.
	 */
	@Override
	public Outcome execute(Environment plan) {
		// A lane that cannot be resolved, or that holds no car, fails the step without binding.
		Turnout lane = (Turnout) plan.find(getRef(), Turnout.class);
		if (lane == null) {
			return Outcome.FAILED;
		}
		Route route = lane.getRoute();
		CarPosition position = route != null ? route.firstInside() : null;
		ControlledVehicle car = position != null ? position.getCar() : null;
		if (car == null) {
			return Outcome.FAILED;
		}
		plan.bind(car, ControlledVehicle.class);
		return Outcome.SUCCEEDED;
	}

	@Override
	public CarLaneRef withId(int id) {
		return getId() == id ? this : new CarLaneRef((Turnout) getRef(), id);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		return obj != null && getClass() == obj.getClass() && sameAs((CarLaneRef) obj);
	}
}
