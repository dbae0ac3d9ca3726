/*
 * Holds an immutable pair of forward and backward delays, with one shared DEFAULT instance for the
 * 0.20 value in both directions. The of factories hand back DEFAULT whenever both requested values
 * equal DEFAULT_DELAY exactly as floats, and otherwise create a new instance.
 */
package nl.gallafen.train.model;

public final class Delay {

    private static final float DEFAULT_DELAY = 0.20f;

    public final static Delay DEFAULT = new Delay(DEFAULT_DELAY, DEFAULT_DELAY);

    /**
     * A single value is used for both directions, so of(0.5f) is symmetric.
     */
    public final static Delay of(float delay) {
        return (delay == DEFAULT_DELAY) ? DEFAULT : new Delay(delay, delay);
    }

    /**
     * Example: of(0.2f, 0.5f) builds a new Delay whose isAsymmetric is true, while of(0.2f, 0.2f)
     * returns DEFAULT.
     */
    public final static Delay of(float forwardDelay, float backwardDelay) {
        return ((forwardDelay == DEFAULT_DELAY) && (backwardDelay == DEFAULT_DELAY)) ? DEFAULT : new Delay(forwardDelay, backwardDelay);
    }

    private final float forward;
    private final float backward;

    private Delay(float forwardDelay, float backwardDelay) {
        this.forward = forwardDelay;
        this.backward = backwardDelay;
    }

    public boolean isAsymmetric() {
        return (forward != backward);
    }

    public float getForward() {
        return forward;
    }

    public float getBackward() {
        return backward;
    }

    /**
     * Only BACKWARD selects the backward delay. FORWARD and NONE both get the forward one.
     */
    public float getDelayFor(Direction2 dir) {
        return (dir.isBackward() ? backward : forward);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Float.floatToIntBits(forward);
        result = prime * result + Float.floatToIntBits(backward);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean rc;
        if (this == obj) {
            rc = true;
        } else if ((obj != null) && (getClass() == obj.getClass())) {
            Delay other = (Delay) obj;
            rc = ((forward == other.forward) && (backward == other.backward));
        } else {
            rc = false;
        }
        return rc;
    }

    @Override
    public String toString() {
        return "Delay forward=" + forward
                + ", backward=" + backward;
    }

}
