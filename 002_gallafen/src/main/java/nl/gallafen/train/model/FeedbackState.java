/*
 * Immutable snapshot of a feedback: its timed state, its feedback list and its current reading.
 * DEFAULT holds an unknown state, the empty list and an unknown current with no short circuit.
 */
package nl.gallafen.train.model;

public final class FeedbackState {
    public static final FeedbackState DEFAULT = new FeedbackState(TimedState.UNKNOWN,
            FeedbackList.EMPTY, CurrentInfo.NAN_NO_SHORT_CIRCUIT);

    private final TimedState state;
    private final FeedbackList info;
    private final CurrentInfo current;

    public FeedbackState(TimedState state, FeedbackList info, CurrentInfo current) {
        this.state = state;
        this.info = info;
        this.current = current;
    }

    /**
     * Active means the timed state reports itself valid.
     */
    public boolean isActive() {
        return this.state.isValid();
    }

    public TimedState getState() {
        return this.state;
    }

    public FeedbackList getInfo() {
        return this.info;
    }

    public CurrentInfo getCurrent() {
        return this.current;
    }

    @Override
    public int hashCode() {
        // Leaves the current out, which stays consistent with equals because equal objects still
        // hash alike.
        return this.state.hashCode() ^ this.info.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || (obj != null && getClass() == obj.getClass() && equalsState((FeedbackState) obj));
    }

    public boolean equalsState(FeedbackState other) {
        return this.state.equals(other.state)
                && this.info.equals(other.info)
                && this.current.equals(other.current);
    }

    @Override
    public String toString() {
        return "State=" + this.state
                + ", info=" + this.info
                + ", current=" + this.current;
    }
}
