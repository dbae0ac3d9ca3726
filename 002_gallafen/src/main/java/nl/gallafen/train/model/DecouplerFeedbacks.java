/*
 * Decoupler with a type and two outputs; as a routable item its head is the first output and its
 * end the second, and setDisplay passes true to ActionRunner only for ACTIVE.
 */
package nl.gallafen.train.model;

public interface DecouplerFeedbacks extends RoutableItem {
    DecouplerType getType();

    void setType(DecouplerType type);

    DecouplerOutput getFirstOutput();

    DecouplerOutput getSecondOutput();

    /**
     * Switches the outputs to the given display: active or inactive.
     */
    default void setDisplay(FeedbackDisplay display) {
        ActionRunner.setDecoupler(this, display == FeedbackDisplay.ACTIVE);
    }

    @Override
    default State getEnd() {
        return getSecondOutput();
    }

    @Override
    default State getHead() {
        return getFirstOutput();
    }
}
