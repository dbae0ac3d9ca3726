package nl.gallafen.train.model;

/**
 * Holds when the signal is in the given state.
 */
public final class SignalCondition extends PartStateCondition {

    public SignalCondition(TrackPart target, State state) {
        super(target, state);
    }

    @Override
    public ComponentType getType() {
        return ComponentType.SIGNAL;
    }

    @Override
    public ElementType getElementType() {
        return ElementType.SIGNAL;
    }
}
