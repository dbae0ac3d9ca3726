package nl.gallafen.swing.table.render;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer that shows the value as text beside one icon; the owner sets the icon to
 * the row before the cell is drawn.
 */
public final class TableRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    private final Icon icon;

    public TableRenderer(Icon icon) {
        this.icon = icon;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setIcon(icon);
        return this;
    }
}
