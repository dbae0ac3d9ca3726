package nl.gallafen.train.model;

import java.util.function.Predicate;

import nl.gallafen.train.route.RouteState;

/**
 * Condition that is met while a car is in the given RouteState, where ACTIVE matches any active
 * state.
 */
public final class CarState extends RouteStateCondition {
	public CarState(ControlledVehicle car, RouteState value) {
		super(car, value);
	}

	@Override
	public ObjectType getObjectType() {
		return ObjectType.CAR;
	}

	@Override
	public ComponentType getConditionType() {
		return ComponentType.CAR_STATE;
	}

	public ControlledVehicle getCar() {
		return (ControlledVehicle)getSubject();
	}

	/**
	 * Prefers the condition's own car and otherwise takes the car found in the query.
	 */
	private boolean isInState(Query query) {
		ControlledVehicle car = getCar();
		if (car == null) {
			car = (ControlledVehicle)query.find(ControlledVehicle.class);
		}
		if (car == null) {
			return false;
		}
		RouteState state = car.getTrackState();
		if (getValue() == RouteState.ACTIVE) {
			return state.isActive();
		}
		return getValue() == state;
	}

	@Override
	public Subscriber createSubscriber(Callback callback) {
		return new PredicateFilter(callback, (Predicate<Query>) this::isInState);
	}
}
