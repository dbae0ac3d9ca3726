package nl.gallafen.train.events;

/**
 * Common base of the no-op listener implementations.
 */
public abstract class ListenerBase implements nl.gallafen.train.listener2.Listener {
}
