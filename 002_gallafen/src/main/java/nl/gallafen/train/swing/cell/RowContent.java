package nl.gallafen.train.swing.cell;

import nl.gallafen.util.ResourceItem;

/**
 * The content of one row of the train table: the item the row shows, the row's index in the
 * table, and whether the rows under it have been built.
 */
public abstract class RowContent implements RowNode {

    private int index = -1;
    private boolean built;

    /**
     * @return the item this row shows
     */
    public abstract ResourceItem getItem();

    /**
     * A row that shows an item shows no text of its own; a group row names its group.
     */
    @Override
    public String getText() {
        return null;
    }

    /**
     * @return the item this row shows; the same as {@link #getItem()}
     */
    public ResourceItem getElement() {
        return getItem();
    }

    /**
     * Stops following the item; called when the row leaves the table.
     */
    public abstract void dispose();

    /**
     * @return the row index in the table, or -1 before the row is listed
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setBuilt(boolean built) {
        this.built = built;
    }
}
