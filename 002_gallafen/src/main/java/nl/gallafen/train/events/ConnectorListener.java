package nl.gallafen.train.events;

/**
 * Keeps the table of the lanes of a lane list in step with the list.
 */
public interface ConnectorListener extends TableEventListener {
}
