package nl.gallafen.train.model;

/**
 * A condition that an element be in a given state: the element is the condition's target, the
 * state its placement.
 */
public interface ElementChange extends AccessoryCondition {

    /**
     * @return the element tested, or {@code null} when not set.
     */
    default Object getElement() {
        return getTarget();
    }

    /**
     * @return the state the element should be in, or {@code null} when not set.
     */
    default Object getState() {
        return getPlacement();
    }
}
