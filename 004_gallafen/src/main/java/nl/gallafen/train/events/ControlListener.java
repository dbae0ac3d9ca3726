package nl.gallafen.train.events;

import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;

/**
 * Control listener interface.
 */
public interface ControlListener extends Handler2 {

    /**
     * Called when the signal has been cleared.
     * @param s The signal.
     */
    void onCleared(Signal s);

    /**
     * Called when the signal has been updated.
     * @param s The signal.
     */
    void onUpdated(Signal s, ObjectProperty property, Object value);

    /**
     * Called when a train has passed the signal.
     * @param s The signal.
     * @param combo The state.
     */
    void onPassed(Signal s, State combo);

    /**
     * Called when the signal has been blocked.
     * @param s The signal.
     */
    void onBlocked(Signal s);
}
