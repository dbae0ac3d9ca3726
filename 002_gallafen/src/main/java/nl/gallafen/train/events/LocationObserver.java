package nl.gallafen.train.events;

/**
 * Listener of a train type; it hears the generic change callbacks.
 */
public interface LocationObserver extends ChangeListener2 {
}
