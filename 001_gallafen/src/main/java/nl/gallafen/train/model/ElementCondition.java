package nl.gallafen.train.model;

/**
 * Holds when the element, such as a turnout or a decoupler, is in the given state.
 */
public final class ElementCondition extends PartStateCondition {

    public ElementCondition(TrackPart target, State state) {
        super(target, state);
    }

    @Override
    public ComponentType getType() {
        return ComponentType.ACCESSORY;
    }

    /**
     * @return the kind of the element tested, {@link ElementType#UNKNOWN} when none is set.
     */
    @Override
    public ElementType getElementType() {
        return getTarget() != null ? getTarget().getKind() : ElementType.UNKNOWN;
    }
}
