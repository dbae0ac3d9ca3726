package nl.gallafen.train.swing.cell;

/**
 * A row of the train table as a node of its tree: rows without an item show a text of their own.
 */
public interface RowNode extends TableRow {

    /**
     * @return the text the row shows when it holds no item
     */
    String getText();
}
