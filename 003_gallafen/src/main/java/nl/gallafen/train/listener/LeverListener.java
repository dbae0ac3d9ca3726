package nl.gallafen.train.listener;

/**
 * Receives the changes of levers; every callback does nothing here, so a subclass overrides only
 * the ones it wants.
 *
 * @param <T> the kind of lever
 */
public abstract class LeverListener<T> {

    /**
     * @param lever the lever that changed
     */
    public void onChanged(T lever) {
    }

    /**
     * @param lever the lever that was removed
     */
    public void onRemoved(T lever) {
    }
}
