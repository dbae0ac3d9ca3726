package nl.gallafen.train.model;

/**
 * Holds when a part of the layout is in the given state; the subclass names the kind of part.
 */
public abstract class PartStateCondition implements AccessoryCondition {

    private final TrackPart target;
    private final State state;

    protected PartStateCondition(TrackPart target, State state) {
        this.target = target;
        this.state = state;
    }

    /**
     * @return the part tested, or {@code null} when not set.
     */
    @Override
    public TrackPart getTarget() {
        return target;
    }

    /** @return the state of the part tested */
    @Override
    public State getPlacement() {
        return state;
    }

    @Override
    public boolean isGrouped() {
        return false;
    }

    @Override
    public boolean isMarked() {
        return false;
    }

    @Override
    public String toString() {
        return getType() + " '" + (target != null ? target.getName() : "???") + "'" + (state != null ? ", " + state : "");
    }
}
