package nl.gallafen.train.model;

/**
 * Object whose contents can be refreshed.
 */

public interface Refreshable {

    /**
     * Stop the pending work of the object.
     */
    void cancel();
}
