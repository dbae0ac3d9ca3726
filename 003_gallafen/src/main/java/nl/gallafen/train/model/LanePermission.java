package nl.gallafen.train.model;

/**
 * Permission entry for a lane: the lane and the side of it the entry applies to.
 */
public final class LanePermission extends PermissionEntry {

    public static LanePermission of(Turnout lane, Direction side) {
        // A null lane gives null, not an entry.
        return lane != null ? new LanePermission(lane, side) : null;
    }

    public static LanePermission of(Turnout lane, TrackSide side) {
        return of(lane, side != null ? Direction.valueOf(side.name()) : null);
    }

    private LanePermission(Turnout lane, Direction side) {
        super(lane, side);
    }

    public Turnout getLane() {
        return (Turnout)this.group;
    }

    @Override
    public PermissionEntry withSide(Direction side) {
        return this.side != side ? new LanePermission(getLane(), side) : this;
    }

    /**
     * @param element the lane
     * @return this instance if the lane is the same, otherwise a new instance for the lane.
     */
    @Override
    public PermissionEntry withGroup(TrainGroup element) {
        // The group is cast to Turnout, so only lanes are accepted.
        return this.group != element ? new LanePermission((Turnout)element, this.side) : this;
    }

}
