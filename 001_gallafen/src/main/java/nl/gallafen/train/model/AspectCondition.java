package nl.gallafen.train.model;

/**
 * Holds when the aspect is in the given state.
 */
public final class AspectCondition extends PartStateCondition {

    public AspectCondition(TrackPart target, State state) {
        super(target, state);
    }

    @Override
    public ComponentType getType() {
        return ComponentType.ASPECT;
    }

    @Override
    public ElementType getElementType() {
        return ElementType.ASPECT;
    }
}
