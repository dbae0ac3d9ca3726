package nl.gallafen.train.model;

/**
 * Callback interface for events of a {@link Session2}.
 */
public interface SessionListener {

    /**
     * Receives both the session that raised the event and the item it concerns.
     */
    void onEvent(Session2 session, Item item);
}
