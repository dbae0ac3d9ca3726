package nl.gallafen.train.swing;

/**
 * Window that can be closed; canClose lets it refuse closing, and defaults to allowing it.
 */
@FunctionalInterface
public interface Dismissable {

    /**
     * Closes the window.
     */
    void close();

    /**
     * Tells whether the window may be closed.
     *
     * @return <code>true</code> to close the window, <code>false</code> to keep it open.
     */
    default boolean canClose() {
        return true;
    }

}
