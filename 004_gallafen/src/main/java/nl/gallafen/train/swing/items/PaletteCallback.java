package nl.gallafen.train.swing.items;

/**
 * Receives the keyboard commands of the item palette for the switchboard it is bound to.
 */
public interface PaletteCallback {

    /**
     * Places or activates the element selected in the palette.
     */
    void activate();

    /**
     * Deletes the selected items of the switchboard.
     */
    void delete();

    /**
     * Moves the selected items one step forward or back.
     */
    void nudge(boolean forward);

    /**
     * Applies the palette state to the switchboard after the callback has been installed.
     */
    void apply();
}
