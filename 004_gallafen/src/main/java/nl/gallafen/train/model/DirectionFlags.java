package nl.gallafen.train.model;

/**
 * The directions a train may run in a block: forward, reverse, both or none.
 *
 */
public final class DirectionFlags {
    public static final DirectionFlags NONE = new DirectionFlags(false, false);
    public static final DirectionFlags FORWARD = new DirectionFlags(true, false);
    public static final DirectionFlags REVERSE = new DirectionFlags(false, true);
    public static final DirectionFlags BOTH = new DirectionFlags(true, true);

    public static DirectionFlags of(boolean forward, boolean reverse) {
        if (forward) {
            return reverse ? BOTH : FORWARD;
        }
        return reverse ? REVERSE : NONE;
    }

    private final boolean forward;
    private final boolean reverse;

    private DirectionFlags(boolean forward, boolean reverse) {
        this.forward = forward;
        this.reverse = reverse;
    }

    public boolean isForward() {
        return forward;
    }

    public boolean isReverse() {
        return reverse;
    }

    /**
     * The same flags seen from the other end of the block: forward and reverse swapped.
     */
    public DirectionFlags inverted() {
        return of(reverse, forward);
    }

    @Override
    public String toString() {
        return "forward=" + forward + ", reverse=" + reverse;
    }
}
