package nl.gallafen.train.model;

import java.util.Objects;

/**
 * Condition that a lane is occupied by cars running to a given side.
 */
public final class OccupiedLane extends ReferencedCondition {

    private final TrackSide side;

    /**
     * A null side is taken as NONE, as for a block.
     */
    public OccupiedLane(Turnout lane, TrackSide side) {
        super(lane);
        this.side = side != null ? side : TrackSide.NONE;
    }

    @Override
    public ObjectType describe() {
        return ObjectType.CAR;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.LANE_OCCUPIED;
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
    public Marker getState() {
        // The required side is the bound state, as for an occupied block; converted by constant name.
        return Direction.valueOf(side.name());
    }

    @Override
    public boolean isSingle() {
        return getRef() != null;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(side);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return sameAs((OccupiedLane) o) && side == ((OccupiedLane) o).side;
    }

    @Override
    public String toString() {
        return "Lane '" + describeRef() + "' occupied, side=" + side;
    }

    @Override
    public Subscriber createTrack(Callback callback) {
        return new LaneOccupancyWatcher(this::getTarget, side, callback);
    }
}
