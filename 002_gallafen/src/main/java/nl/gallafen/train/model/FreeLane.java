package nl.gallafen.train.model;

/**
 * Condition that a lane holds no cars.
 */
public final class FreeLane extends ReferencedCondition {

    public FreeLane(Turnout lane) {
        super(lane);
    }

    @Override
    public ObjectType describe() {
        // A free lane gives no car; the lane is the only element it refers to.
        return ObjectType.LANE;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.LANE_FREE;
    }

    @Override
    public Marker getState() {
        // A free lane has no bindable state, as a block wait.
        return null;
    }

    @Override
    public boolean isSingle() {
        // Single only when a lane is referenced.
        return getRef() != null;
    }

    /**
     * @return the lane, or null when it is gone
     */
    public Turnout getTarget() {
        return (Turnout) getRef();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return sameAs((FreeLane) o);
    }

    @Override
    public String toString() {
        return "Lane '" + describeRef() + "' free";
    }

    @Override
    public Subscriber createTrack(Callback callback) {
        return new LaneOccupancyWatcher(this::getTarget, null, callback);
    }
}
