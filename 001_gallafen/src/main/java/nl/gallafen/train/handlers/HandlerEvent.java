package nl.gallafen.train.handlers;

/**
 * An event of a handler, reported to activity listeners.
 */
public interface HandlerEvent {
}
