package nl.gallafen.train.model;

/**
 * The model of a whole layout.
 */
public interface Layout {

    /**
     * Removes everything the layout holds, before a layout file is read into it.
     */
    void clear();

    /**
     * Starts a series of changes, ended by {@link #endUpdate()}.
     */
    void beginUpdate();

    /**
     * Ends a series of changes started with {@link #beginUpdate()}.
     */
    void endUpdate();

    /**
     * Whether this layout is a client of a layout run elsewhere, so its interfaces send nothing
     * themselves.
     */
    boolean isClient();

    /**
     * Whether the layout has been started, so it is connected to its interfaces or to the layout
     * it is a client of.
     */
    boolean isRunning();
}
