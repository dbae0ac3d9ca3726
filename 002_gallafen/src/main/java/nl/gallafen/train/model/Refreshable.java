package nl.gallafen.train.model;

/**
 * Object whose contents can be refreshed.
 */

public interface Refreshable {

    /**
     * Refresh the object contents.
     */
    void refresh();

    /**
     * Stop the pending work of the object.
     */
    void cancel();
}
