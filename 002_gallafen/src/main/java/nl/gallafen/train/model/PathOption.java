package nl.gallafen.train.model;

import java.util.Objects;

/**
 * Condition that an accessory is in a given state.
 */
public final class PathOption extends ReferencedCondition {

    private final State state;

    /**
     * Taken from the accessory when the condition is made, as the reference may go later.
     */
    private final ComponentType type;

    public PathOption(TrackElement element, State state) {
        super(element);
        this.state = state;
        this.type = element != null ? ComponentType.fromAccessory(element.getMeasurementType()) : ComponentType.ACCESSORY;
    }

    @Override
    public ObjectType describe() {
        return ObjectType.ACCESSORY;
    }

    @Override
    public ComponentType getType() {
        return type;
    }

    /**
     * @return the accessory, or null when it is gone
     */
    public TrackElement getElement() {
        return (TrackElement) getRef();
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public boolean isSingle() {
        // Single only when an accessory is referenced.
        return getRef() != null;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(state);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return sameAs((PathOption) o) && Objects.equals(state, ((PathOption) o).state);
    }

    @Override
    public String toString() {
        return "Accessory '" + describeRef() + "', " + state;
    }

    @Override
    public Subscriber createTrack(Callback callback) {
        return new AccessoryStateWatcher(this, callback);
    }
}
