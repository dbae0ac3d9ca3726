/*
 * Immutable pairing of a turnout lane, a direction and a group state, all stored in GroupChange.
 * Each with method returns this when the value is unchanged and otherwise builds a new instance
 * that replaces only that field.
 */
package nl.gallafen.train.model;

/**
 * Reference to an intersection lane, its side and a group state.
 */
public final class IntersectionLaneState extends GroupChange {

    public IntersectionLaneState(Turnout lane, Direction side, GroupState state) {
        super(lane, side, state);
    }

    public Turnout getIntersectionLane() {
        return (Turnout) getGroup();
    }

    public IntersectionLaneState withLane(Turnout lane) {
        // The lane is compared by reference, while side and state are compared with equals.
        if (getIntersectionLane() == lane) {
            return this;
        }
        return new IntersectionLaneState(lane, getSide(), getState());
    }

    public IntersectionLaneState withSide(Direction side) {
        if (getSide().equals(side)) {
            return this;
        }
        return new IntersectionLaneState(getIntersectionLane(), side, getState());
    }

    public IntersectionLaneState withOther(GroupState state) {
        if (getState().equals(state)) {
            return this;
        }
        return new IntersectionLaneState(getIntersectionLane(), getSide(), state);
    }
}
