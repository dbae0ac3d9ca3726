package nl.gallafen.train.model;

/**
 * Holds when the relay is in the given state.
 */
public final class RelayCondition extends PartStateCondition {

    public RelayCondition(TrackPart target, State state) {
        super(target, state);
    }

    @Override
    public ComponentType getType() {
        return ComponentType.RELAY;
    }

    @Override
    public ElementType getElementType() {
        return ElementType.RELAY;
    }
}
