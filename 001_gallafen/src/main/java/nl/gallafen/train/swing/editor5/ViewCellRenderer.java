/*
 * Draws table cells by handing each non-null value to the panel's renderCell, which builds a
 * component from the column's view and colours it for selection.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer that delegates to item specific components.
 *
 */
class ViewCellRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 8472898683796329417L;

    final ItemTablePanel3 view;

    ViewCellRenderer(ItemTablePanel3 view) {
        super();
        this.view = view;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // A null value has no row item to pass on, so the standard label renderer draws the empty
        // cell.
        if (value == null)
            return super.getTableCellRendererComponent(table, value,
                    isSelected, hasFocus, row, column);

        return view.renderCell(table, value, isSelected, row, column);
    }
}
