package nl.gallafen.train.model;

/**
 * A signal accessory: a signal head whose configuration gives the aspects it shows.
 */
public interface SignalAccessory extends TrackElement {

    SymbolKind getSignalType();

    /**
     * @return the variant of the signal: its type
     */
    default SymbolKind getVariant() {
        return getSignalType();
    }

    void setSignalType(SymbolKind type);

    /**
     * Sets the type of the signal, which gives the aspects it shows.
     */
    default void setContext(SymbolKind context) {
        setSignalType(context);
    }

    /**
     * Sets the delay before a new aspect counts as shown.
     */
    default void setDelay(int delay) {
        setStateDelay(delay);
    }

    void setEndStateFeedback(RailItem feedback);

    void setSignalDisplay(ContentState display);

    void setSignalDisplayConfig(ContentSnapshot display);

    /**
     * Sets the display of the signal: the aspects it shows and the aspect elements that show them.
     */
    default void setDisplay(ContentSnapshot display) {
        setSignalDisplayConfig(display);
    }

    /**
     * Sets the aspects the signal actually shows: the current and the expected one.
     */
    default void setActualDisplay(ContentState display) {
        setSignalDisplay(display);
    }

    /**
     * Sets the feedback of the block the signal guards: the one feedback a signal has, its end
     * state feedback.
     */
    default void setBlockFeedback(RailItem feedback) {
        setEndStateFeedback(feedback);
    }
}
