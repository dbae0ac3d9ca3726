package nl.gallafen.swing.table;

/**
 * The value of a cell of a tree table: the node of the row, whose value is the item the row
 * shows and whose depth gives the indent of the cell.
 */
public interface TableValue extends TreeNode {

    /**
     * @return the item of the row, the value of its node
     */
    default Object getItem() {
        return getValue();
    }
}
