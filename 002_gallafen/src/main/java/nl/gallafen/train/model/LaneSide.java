package nl.gallafen.train.model;

/**
 * A lane together with one of its sides; a side that is both stands for either side of the lane.
 */
public final class LaneSide {

    public static LaneSide of(Turnout lane, TrackSide side) {
        return new LaneSide(lane, side);
    }

    private final Turnout lane;

    private final TrackSide side;

    public LaneSide(Turnout lane, TrackSide side) {
        this.lane = lane;
        this.side = side;
    }

    public Turnout getLane() {
        return lane;
    }

    public TrackSide getSide() {
        return side;
    }

    /**
     * @return the settings of the lane at this side, as LaneHelper reads them
     */
    public LaneSideInfo getRoute() {
        return LaneHelper.getRoute(lane, side);
    }

    /**
     * A lane side that is both covers either side of the same lane.
     */
    public boolean covers(Turnout lane, TrackSide side) {
        return (this.lane == lane) && (this.side.isBoth() || (this.side == side));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((lane == null) ? 0 : lane.hashCode());
        result = prime * result + ((side == null) ? 0 : side.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj != null) && (this.getClass() == obj.getClass())
                && (lane == ((LaneSide) obj).lane)
                && (side == ((LaneSide) obj).side);
    }

    @Override
    public String toString() {
        return "Lane side=" + ((lane != null) ? lane.getName() : null) + ", side=" + side;
    }
}
