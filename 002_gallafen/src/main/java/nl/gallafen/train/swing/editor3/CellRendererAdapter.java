package nl.gallafen.train.swing.editor3;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws the cells of an object table through the renderer of their column, which the panel
 * looks up.
 */
final class CellRendererAdapter implements TableCellRenderer {

	private final ObjectTablePanel panel;

	CellRendererAdapter(ObjectTablePanel panel) {
		this.panel = panel;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		return this.panel.getCellRendererComponent(table, value, isSelected, row, column);
	}
}
