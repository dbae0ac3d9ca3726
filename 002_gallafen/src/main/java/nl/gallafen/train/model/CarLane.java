package nl.gallafen.train.model;

import java.util.Objects;

/**
 * Condition that the cars of a lane, running to a given side, are in a given stage.
 */
public final class CarLane extends ReferencedCondition {

    private final TrackSide side;

    private final GroupState state;

    /**
     * A null side is taken as NONE, as for an occupied lane; a null state as OTHER.
     */
    public CarLane(Turnout lane, TrackSide side, GroupState state) {
        super(lane);
        this.side = side != null ? side : TrackSide.NONE;
        this.state = state != null ? state : GroupState.OTHER;
    }

    /**
     * The same condition with the state given before the side.
     */
    public CarLane(Turnout lane, GroupState state, TrackSide side) {
        this(lane, side, state);
    }

    @Override
    public ObjectType describe() {
        return ObjectType.CAR;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.LANE_STATE;
    }

    /**
     * @return the lane, or null when it is gone
     */
    public Turnout getTarget() {
        return (Turnout) getRef();
    }

    /**
     * @return the side the cars must run to
     */
    public TrackSide getDirection() {
        return side;
    }

    @Override
    public GroupState getState() {
        return state;
    }

    @Override
    public boolean isSingle() {
        return getRef() != null;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * super.hashCode() + Objects.hashCode(side)) + Objects.hashCode(state);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return sameAs((CarLane) o) && side == ((CarLane) o).side && state == ((CarLane) o).state;
    }

    @Override
    public String toString() {
        return "Lane '" + describeRef() + "' " + state + ", side=" + side;
    }

    /**
     * The lane is followed as for an occupied lane: the condition holds while a car on it runs to
     * the side.
     */
    @Override
    public Subscriber createTrack(Callback callback) {
        return new LaneOccupancyWatcher(this::getTarget, side, callback);
    }
}
