package nl.gallafen.train.model;

/**
 * The registration of a feedback listener, as it is handed back on removal.
 */
public interface ListenerEntry {
}
