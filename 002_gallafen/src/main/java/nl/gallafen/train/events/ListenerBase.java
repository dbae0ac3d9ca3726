package nl.gallafen.train.events;

/**
 * Common base of the no-op listener implementations.
 */
public abstract class ListenerBase {
}
