package nl.gallafen.swing.table;

/**
 * A table row that wraps the item it shows.
 */
public interface Row {

    /**
     * @return the item shown in this row
     */
    Object getItem();
}
