package nl.gallafen.train.model;

/**
 * A CrossingPart of the track layout.
 */
public interface CrossingPart extends TrackPart {

    CrossingType getType();

    void setType(CrossingType type);

    /**
     * @return the block the crossing lies in, or null
     */
    Block2 getBlock();

    void setBlock(Block2 block);

    /**
     * @return the note of the crossing
     */
    String getNote();

    void setNote(String note);

    /**
     * The states this crossing can be set to: those of its type.
     */
    default StateList getStates() {
        return new StateList(getType().getStates());
    }

    /**
     * @return the type of the crossing, which sets the states its feedback reports
     */
    default CrossingType getFeedbackType() {
        return getType();
    }

    default void setFeedbackType(CrossingType type) {
        setType(type);
    }

    /**
     * Sets the second name of the crossing: its description.
     */
    default void setSecondaryName(String name) {
        setDescription(name);
    }

    /**
     * @return the mode the crossing is switched in, or null where it has none
     */
    default CrossingMode getMode() {
        return null;
    }

    default void setMode(CrossingMode mode) {
        throw new UnsupportedOperationException("The mode of " + getName() + " can't be set");
    }

    /**
     * A mode is valid for the crossing when it can set every state of the crossing's type.
     */
    default boolean isValidMode(CrossingMode mode) {
        return mode != null && getType().getStates().allMatch(state -> mode.allows((State) state));
    }

    /**
     * Puts the crossing into the state the mode starts in.
     */
    default void applyMode(CrossingMode mode) {
        throw new UnsupportedOperationException("The mode of " + getName() + " can't be applied");
    }

    /**
     * @return the length of the feedback section of the crossing, or null where it has none
     */
    default FeedbackLength getLengthModel() {
        return null;
    }

    default void setFeedbackLength(FeedbackLength length) {
        throw new UnsupportedOperationException("The feedback length of " + getName() + " can't be set");
    }

    /**
     * @return the number of trains that may reserve the crossing at once; 0 for no limit
     */
    default int getReservationLimit() {
        return 0;
    }

    default void setReservationLimit(int limit) {
        throw new UnsupportedOperationException("The reservation limit of " + getName() + " can't be set");
    }

    /**
     * @return the feedback settings of the outputs of the crossing, one per output
     */
    default FeedbackSlice getFeedbackStates() {
        return FeedbackSlice.EMPTY;
    }

    default void setStates(FeedbackSlice states) {
        throw new UnsupportedOperationException("The feedback states of " + getName() + " can't be set");
    }
}
