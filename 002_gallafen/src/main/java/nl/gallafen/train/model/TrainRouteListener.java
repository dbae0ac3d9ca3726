/*
 * Watches one train's route state for a TrainRouteComponent and publishes to the callback when
 * that train reaches the wanted state. activate and deactivate add and remove it as a listener on
 * the owner's train. It removes itself when told that the train is gone or disposed.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.events.BogieAdapter;
import nl.gallafen.train.route.RouteState;

final class TrainRouteListener extends BogieAdapter implements Subscriber {
	final TrainRouteComponent owner;
	private final Callback callback;

	public TrainRouteListener(TrainRouteComponent owner, Callback callback) {
		this.owner = owner;
		this.callback = callback;
	}
	
	@Override
	public void activate() {
		Train2 train = owner.getTrain();
		if (train != null) {
			train.addListener(this);
		}
	}

	@Override
	public void deactivate() {
		Train2 train = owner.getTrain();
		if (train != null) {
			train.removeListener(this);
		}
	}

	@Override
	public void onBogie(Train2 train) {
		train.removeListener(this);
	}

	@Override
	public void onBogieDetail(Train2 train, InfoKind info, Object previous) {
		if (info == InfoKind.ROUTE_STATE) {
			RouteState want = owner.getValue();
			if (!hasState(train, want)) {
				return;
			}
			RouteState was = (RouteState)previous;
			// For ACTIVE, a change from one active state to another is not published again. Any
			// other wanted state is published on each route-state update that finds the train in
			// it.
			if (want != RouteState.ACTIVE || !was.isActive()) {
				callback.publish(this, train);
			}
		}
	}

	@Override
	public boolean accepts(Query info) {
		Train2 train = owner.getTrain();
		if (train != null) {
			return hasState(train, owner.getValue());
		}
		// Without an owner train, the train is taken from the query instead.
		train = (Train2)info.find(Train2.class);
		if (train != null) {
			return hasState(train, owner.getValue());
		}
		return false;
	}
	
	private boolean hasState(Train2 train, RouteState want) {
		RouteState state = train.getTrackState();
		// ACTIVE matches any state whose isActive is true; every other wanted state must match
		// exactly.
		if (want == RouteState.ACTIVE) {
			return state.isActive();
		}
		return want == state;
	}
	
	@Override
	public void disposed(Configurable item) {
		onBogie((Train2)item);
	}
}
