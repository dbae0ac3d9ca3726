package nl.gallafen.train.swing.editor5;

/**
 * A row order that the sort menu of a table offers as one of its radio items.
 */
public interface RowFilterOption extends RowFilter {

    /**
     * Whether the option starts a new group in the menu, so a separator goes before it.
     */
    public boolean isGroupStart();
}
