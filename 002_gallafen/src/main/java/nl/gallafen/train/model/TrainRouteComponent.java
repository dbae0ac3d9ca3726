/*
 * Ties a route-state condition to a train. It reports the TRAIN object type and the TRAIN_STATE
 * condition type, and it hands out TrainRouteListener subscribers that watch the train's route
 * state.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.route.RouteState;

public final class TrainRouteComponent extends RouteStateCondition {
	public TrainRouteComponent(Train2 train, RouteState value) {
		super(train, value);
	}

	@Override
	public ObjectType getObjectType() {
		return ObjectType.TRAIN;
	}

	@Override
	public ComponentType getConditionType() {
		return ComponentType.TRAIN_STATE;
	}
	
	public Train2 getTrain() {
		return (Train2)getSubject();
	}
	
	@Override
	public Subscriber createSubscriber(Callback listener) {
		return new TrainRouteListener(this, listener);
	}
}
