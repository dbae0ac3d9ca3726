/*
 * Shows table cells whose value is a Column by its title plus its name as a second text, and
 * passes any other value through as is; ColumnToggleItem sets a Column as its header value.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.JTable;

import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.swing.table.render.CellRendererBase;
import nl.gallafen.train.swing.panels.Column;

/**
 * Cell renderer of the item table.
 */
class ItemCellRenderer extends CellRendererBase {

	final ItemTablePanel3 owner;
	
    ItemCellRenderer(ItemTablePanel3 owner, SizedTable table) {
        super(table);
        this.owner = owner;
    }

    /**
     * @see CellRendererBase#prepareValue(Object, int, JTable)
     */
    @Override
    protected void prepareValue(Object value, int column, JTable t) {
        // Non-Column values, including null, go through the base renderer's plain value display.
        if(!(value instanceof Column)) {
            this.setValue(value);
        } else {
            Column item = (Column) value;
            this.setTexts(item.getTitle(), item.getName(), null);
        }
    }

}
