package nl.gallafen.train.model;

/**
 * Holds when the booster is in the given state.
 */
public final class BoosterCondition implements Condition {

    private final Booster target;
    private final BoosterState state;

    public BoosterCondition(Booster target, BoosterState state) {
        this.target = target;
        this.state = state;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.BOOSTER;
    }

    /**
     * A booster is no accessory, so it has no element type of its own.
     */
    @Override
    public ElementType getElementType() {
        return ElementType.UNKNOWN;
    }

    /**
     * @return the booster tested, or {@code null} when not set.
     */
    @Override
    public Booster getTarget() {
        return target;
    }

    /** @return the booster state tested */
    public BoosterState getState() {
        return state;
    }

    @Override
    public Object getPlacement() {
        return null;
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
        return (target != null ? target.getLabel() + " " : "") + (state != null ? state.toString() : "");
    }
}
