package nl.gallafen.train.model;

/**
 * A lane of an intersection (a lane of tracks that can be controlled by the intersection)
 */
public final class IntersectionLane {

    /**
     * The default duration, in seconds.
     */
    public static final float DEFAULT_DURATION = 8;

    /**
     * A null lane makes every factory return null rather than throwing.
     */
    public static IntersectionLane of(LaneSide laneSide, int groupNr) {
        return of(laneSide.getLane(), laneSide.getSide(), groupNr);
    }

    public static IntersectionLane of(Turnout lane, TrackSide side, int groupNr) {
        return of(lane, side, groupNr, DEFAULT_DURATION);
    }

    public static IntersectionLane of(Turnout lane, TrackSide side, int groupNr, float duration) {
        return (lane != null) ? new IntersectionLane(lane, side, groupNr, duration) : null;
    }

    private final Turnout lane;

    private final TrackSide side;

    private final int groupNr;

    private final float duration;

    private IntersectionLane(
            Turnout lane, TrackSide side, int groupNr, float duration
    ) {
        this.lane = lane;
        this.side = side;
        this.groupNr = groupNr;
        this.duration = duration;
    }

    /**
     * Get the turnout that controls the lane
     *
     * @return the turnout that controls the lane
     */
    public Turnout getLane() {
        return lane;
    }

    /**
     * Get the side of the turnout that controls the lane
     *
     * @return the side of the turnout that controls the lane
     */
    public TrackSide getSide() {
        return side;
    }

    public int getGroupNr() {
        return groupNr;
    }

    public float getDuration() {
        return duration;
    }

    /**
     * Command the lane to show some signal aspect
     *
     * @param aspect the signal aspect to show
     */
    public void apply(PackedAspect aspect) {
        lane.reserve(aspect, side);
    }

    /**
     * Each with method returns this when the field is unchanged, comparing by identity or value.
     */
    public IntersectionLane withLaneRef(Turnout lane) {
        return (this.lane == lane) ? this : new IntersectionLane(lane, side, groupNr, duration);
    }

    public IntersectionLane withSideRef(TrackSide side) {
        return (this.side == side) ? this : new IntersectionLane(lane, side, groupNr, duration);
    }

    public IntersectionLane withGroupNr(int groupNr) {
        return (this.groupNr == groupNr) ? this : new IntersectionLane(lane, side, groupNr, duration);
    }

    public IntersectionLane withDuration(float duration) {
        return (this.duration == duration) ? this : new IntersectionLane(lane, side, groupNr, duration);
    }

    /**
     * A side that is both matches either stored side of the same lane.
     */
    public boolean matches(Turnout lane, TrackSide side) {
        return (this.lane == lane) && (side.isBoth() || (this.side == side));
    }

    /**
     * The side is left out of the hash but is checked in equals; the lane must be non-null.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + lane.hashCode();
        result = prime * result + groupNr;
        result = prime * result + Float.floatToIntBits(duration);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj != null) && (this.getClass() == obj.getClass())
                && (lane == ((IntersectionLane) obj).lane)
                && (side == ((IntersectionLane) obj).side)
                && (groupNr == ((IntersectionLane) obj).groupNr)
                && (duration == ((IntersectionLane) obj).duration);
    }

    @Override
    public String toString() {
        return "Intersection lane" + "=" + lane.getName() + ", side=" + side + ", groupNr=" + groupNr + ", duration=" + duration + " s";
    }
}
