package nl.gallafen.train.listener2;

/**
 * Base interface for a listener for value changes.
 */
public abstract interface ValueListener {
    /**
     * A value has changed
     * @param object Source object
     * @param value New value
     */
    void onValueChanged(Object object, int value);
}
