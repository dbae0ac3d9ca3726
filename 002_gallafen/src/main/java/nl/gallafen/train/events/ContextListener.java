package nl.gallafen.train.events;

/**
 * Listener that an element of a train context registers with that context, to follow its
 * lifecycle events.
 */
public interface ContextListener extends ControllerListener {
}
