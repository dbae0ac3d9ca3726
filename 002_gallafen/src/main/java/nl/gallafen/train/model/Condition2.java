/*
 * The common contract for conditions: a component type used for ordering, a state marker, and a
 * createTrack method that builds the subscriber following the condition. TRUE is a NoneValue.
 */
package nl.gallafen.train.model;

public interface Condition2 extends Comparable, ControlValue {

    Condition2 TRUE = new NoneValue();

    ComponentType getType();

    Marker getState();

    boolean isSingle();
    default boolean isNegated() {
        return true;
    }
    default boolean isSatisfiable() {
        return true;
    }

    Subscriber createTrack(Callback callback);

    default int compareWith(Condition2 other) {
        return getType().compareTo(other.getType());
    }

    @Override
    default int compareTo(Object o) {
        // The cast makes comparing with anything that is not a Condition2 throw
        // ClassCastException.
        return compareWith((Condition2) o);
    }
}
