package nl.gallafen.train.events;

/**
 * The event context that the cells of one table share.
 */
public interface EventHub extends EventContext {
}
