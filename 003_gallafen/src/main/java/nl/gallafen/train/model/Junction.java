package nl.gallafen.train.model;

/**
 * A junction between blocks of the layout.
 */
public interface Junction {

    /**
     * The kind of station the junction is shown as in the station table.
     */
    StationType getType();
}
