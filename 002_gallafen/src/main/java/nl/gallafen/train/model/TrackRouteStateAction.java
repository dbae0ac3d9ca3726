/*
 * Changes a track route's state as a delayed action: execute resolves the stored route reference
 * in the given environment and sets the route's primary state to the stored state. Equality and
 * hashing combine the inherited reference data with that state.
 */
package nl.gallafen.train.model;

/**
 * Action to change the track route state.
 */
public final class TrackRouteStateAction extends ReferencedDelay {

	/** State to apply. */
	private final TrackRouteState state;
	
	/**
	 * Creates the action.
	 * 
	 * @param routes The track routes control
	 * @param state  The state
	 */
	public TrackRouteStateAction(SwitchingRoute routes, TrackRouteState state, int time) {
		super(routes, time);
		this.state = state;
	}
	
	/** {@inheritDoc} */
	@Override
	public ActionType getEventType() {
		return ActionType.TRACK_ROUTE_STATE;
	}
	
	/** {@inheritDoc} */
	@Override
	public ObjectType buildEntry() {
		return ObjectType.TRACK_ROUTE;
	}
	
	/**
	 * Returns the state.
	 * 
	 * @return The state
	 */
	public SwitchingRoute getRoute() {
		return (SwitchingRoute) getRef();
	}

	public TrackRouteState getState() {
		return state;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		// Adds the state to the inherited hash, matching sameAs, so equal actions hash alike.
		return prime * super.hashCode() + state.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		boolean r = true;
		if (this != obj) {
			if (obj == null || getClass() != obj.getClass()) {
				r = false;
			} else {
				r = sameAs((TrackRouteStateAction) obj);
			}
		}
		return r;
	}
	
	public final boolean sameAs(TrackRouteStateAction other) {
		return super.sameAs(other) && state.equals(other.state);
	}
	
	@Override
	public Action2 withId(int track) {
		// Returns this when the value is unchanged; otherwise it builds a copy with the same route
		// and state, passing the value as the constructor's time argument.
		if (getId() == track) {
			return this;
		} else {
			return new TrackRouteStateAction((SwitchingRoute) getRef(), state, track);
		}
	}
	
	@Override
	public Outcome execute(Environment context) {
		final var routes = (SwitchingRoute) context.find(getRef(), SwitchingRoute.class);
		// When the route cannot be found in this environment, nothing is changed and the action
		// fails.
		if (routes == null) {
			return Outcome.FAILED;
		} else {
			routes.setPrimary(state);
			return Outcome.SUCCEEDED;
		}
	}
	
	@Override
	public Marker getBinding() {
		// The state itself serves as the binding, since TrackRouteState implements Marker.
		return state;
	}
}
