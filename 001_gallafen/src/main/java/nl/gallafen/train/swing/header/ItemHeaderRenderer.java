package nl.gallafen.train.swing.header;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import nl.gallafen.swing.table.renderer.HeaderCellRenderer;

/**
 * Shows a column header of an item table as its text, at the start of the column.
 */
public class ItemHeaderRenderer extends HeaderCellRenderer {

	@Override
	protected JComponent createComponent(Object value, int column, JTable table) {
		final JLabel label = new JLabel(value == null ? "" : value.toString());
		label.setHorizontalAlignment(SwingConstants.LEADING);
		label.setOpaque(true);
		return label;
	}
}
