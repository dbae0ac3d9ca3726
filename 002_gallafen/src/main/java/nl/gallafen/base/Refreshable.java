package nl.gallafen.base;

/**
 * A view that can be told to show its current state again.
 */
public interface Refreshable {

    /**
     * Shows the current state again.
     */
    void refresh();
}
