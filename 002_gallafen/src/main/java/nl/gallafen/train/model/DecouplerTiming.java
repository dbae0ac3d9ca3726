package nl.gallafen.train.model;

/**
 * Decoupler state with the duration in seconds it is held.
 */
public final class DecouplerTiming {

    private final State element;
    private final float delay;

    public DecouplerTiming(State element, float delay) {
        this.element = element;
        this.delay = delay;
    }

    public State getElement() {
        return element;
    }

    public float getDelay() {
        return delay;
    }
}
