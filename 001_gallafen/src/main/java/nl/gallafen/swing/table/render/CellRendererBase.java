package nl.gallafen.swing.table.render;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer for one table whose subclasses decide, per cell, what the label shows.
 */
public abstract class CellRendererBase extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    protected final JTable owner;

    protected CellRendererBase(JTable owner) {
        this.owner = owner;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The tool tip of the last cell drawn is not carried over to this one.
        setToolTipText(null);
        prepareValue(value, column, table);
        return this;
    }

    /**
     * Sets what the label shows for the value of the given column.
     */
    protected abstract void prepareValue(Object value, int column, JTable table);

    /**
     * Shows the text, with the tool tip and the accessible description; a null leaves that one
     * empty.
     */
    protected void setTexts(String text, String toolTip, String description) {
        setText(text);
        setToolTipText(toolTip);
        getAccessibleContext().setAccessibleDescription(description);
    }
}
