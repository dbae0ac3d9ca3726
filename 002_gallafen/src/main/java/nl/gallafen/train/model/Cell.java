package nl.gallafen.train.model;

/**
 * Action that sets a decoupler to a state that is held for a duration.
 */
public final class Cell extends TrackAccessory {

    private final DecouplerTiming delayed;

    public Cell(DecouplerFeedbacks decoupler, DecouplerTiming delayed, int index) {
        super(decoupler, ElementType.DECOUPLER, index);

        this.delayed = delayed;
    }

    @Override
    public final ActionType getEventType() {
        return ActionType.DECOUPLER_STATE;
    }

    /**
     * @return the state with the duration it is held
     */
    public final DecouplerTiming getDelayed() {
        return delayed;
    }

    /**
     * The state the action sets: the state of {@link #getDelayed()}.
     */
    @Override
    public Object getTarget() {
        return delayed.getElement();
    }

    /**
     * Switches the decoupler to the state and, when the duration has passed, back to the state it
     * was in.
     */
    @Override
    public Outcome execute(Environment engine) {
        TrackElement target = (TrackElement) engine.find(getRef(), TrackElement.class);
        State state = delayed.getElement();
        if ((target == null) || !target.isSupported(state))
            return Outcome.FAILED;

        State previous = target.getCurrentState();
        target.switchTo(state);
        engine.schedule(() -> target.switchTo(previous), Math.round(delayed.getDelay() * 1000));
        return Outcome.SUCCEEDED;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + delayed.getElement().hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null || getClass() != other.getClass())
            return false;
        return isSameAs((Cell)other);
    }

    public boolean isSameAs(Cell other) {
        return sameAs(other)
                && delayed.getElement().equals(other.delayed.getElement())
                && Float.compare(delayed.getDelay(), other.delayed.getDelay()) == 0;
    }

    @Override
    public Marker getBinding() {
        return delayed.getElement();
    }

    @Override
    public Action2 withId(int index) {
        if (getId() == index)
            return this;

        return new Cell((DecouplerFeedbacks)getHost(), delayed, index);
    }
}
