/*
 * Holds a state to set on a track element, along with an index, and carries it out through an
 * Environment. Equality and hash add the state to the base comparison, and withIndex makes a copy
 * only when the index differs. execute looks the element up through the environment, fails if it
 * is missing or does not support the state, switches it, and then waits.
 */
package nl.gallafen.train.model;

/**
 * Action that sets a state on a track element.
 */
public final class RouteAction extends TrackAccessory {

    private final State route;

    public RouteAction(TrackElement target, State route, int index) {
        // The base type comes from the state, so the action's element type follows the state
        // passed in.
        super(target, route.getElementType(), index);

        this.route = route;
    }


    @Override
    public final ActionType getEventType() {
        return ActionType.forObjectType(getDefinition());
    }

    public final State getRoute() {
        return route;
    }

    public final State getRouteRef() {
        return route;
    }

    /**
     * The state the action sets: the same as {@link #getRoute()}.
     */
    @Override
    public Object getTarget() {
        return route;
    }


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + route.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null || getClass() != other.getClass())
            return false;
        return isSameAs((RouteAction)other);
    }

    public boolean isSameAs(RouteAction other) {
        return sameAs(other)
                && route.equals(other.route);
    }


    public RouteAction withIndex(int index) {
        if (getId() == index)
            return this;  // no change

        // Keeps the host and state; only the index changes.
        return new RouteAction(getHost(), route, index);
    }


    @Override
    public Outcome execute(Environment engine) {
        TrackElement target = (TrackElement)engine.find(getRef(), TrackElement.class);
        State route = getRoute();
        // Nothing is switched or delayed when the element is absent or rejects the state.
        if ((target == null) || !target.isSupported(route))
          return Outcome.FAILED;  // route not associated with track element

        target.switchTo(route);

        int delay = target.getStateDelay();
        if ((target instanceof SoundConfig) && (route instanceof SoundState) && ((SoundState)route).isPlaying()) {
            // Wait at least until sound is finished playing
            int sound = Math.round(1000 * ((SoundConfig)target).getVolume());
            // For example, a volume of 2.5 gives 2500, which replaces a state delay of 500.
            if (sound > delay)
                delay = sound;
            engine.delay(delay);
        }

        engine.delay(target.getStateDelay());

        return Outcome.SUCCEEDED;
    }

    @Override
    public Marker getBinding() {
        return getRoute();
    }

    @Override
    public Action2 withId(int index) {
        return withIndex(index);
    }
}
