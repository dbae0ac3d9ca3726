package nl.gallafen.train.swing.editor3;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws each cell through the column of the panel, in the colours of the row's selection.
 */
class EntryCellRenderer implements TableCellRenderer {
	final AbstractTrainTablePanel owner;

	EntryCellRenderer(AbstractTrainTablePanel owner) {
		this.owner = owner;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		final JComponent c = owner.getColumnAt(table.convertColumnIndexToModel(column)).render(value);
		if (isSelected) {
			c.setBackground(table.getSelectionBackground());
			c.setForeground(table.getSelectionForeground());
		} else {
			c.setBackground(table.getBackground());
			c.setForeground(table.getForeground());
		}
		return c;
	}
}
