package nl.gallafen.train.swing.panels;

import nl.gallafen.train.model.Item2;

/**
 * The value of a row of a column tree: the item the row shows, and the state of the row.
 */
public interface ColumnValue {

    /**
     * @return the item of the row as the columns show it, null for a row without one.
     */
    Item2 asItem();

    String getName();

    /**
     * @return the title the row shows, by default its name.
     */
    default String getTitle() {
        return getName();
    }

    /**
     * Sets the state of the row; a negative state means the row is detached.
     */
    void setState(int state);

    int getState();

    void setVisible(boolean visible);

    void clear();
}
