package nl.gallafen.train.swing.blink;

/**
 * The editing commands of a switchboard panel, as its menus, toolbar and keys call them.
 */
public interface BoardEditActions {

    /**
     * Puts the item chosen in the host into the selection.
     */
    void insertItem();

    /**
     * Removes the selected items.
     */
    void deleteItem();

    /**
     * Removes all items of the panel.
     */
    void clearBoard();

    /**
     * Moves the items to the top-left of the panel, leaving the given margin.
     */
    void pack(int index);

    void undo();

    void cut();

    void copy();

    void paste();

    /**
     * The selection was changed elsewhere.
     */
    void selectionChanged();

    /**
     * Turns the selected item a step.
     *
     * @param clockwise <code>true</code> to turn clockwise
     */
    void turn(boolean clockwise);

    /**
     * Adds the selected items to their group.
     */
    void setGroup();

    /**
     * Takes the selected items out of their group.
     */
    void unsetGroup();
}
