package nl.gallafen.train.swing.renderer;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import nl.gallafen.swing.table.renderer.HeaderCellRenderer;

/**
 * Shows a column header as its text, centered.
 */
public class HeaderRenderer extends HeaderCellRenderer {

	@Override
	protected JComponent createComponent(Object value, int column, JTable table) {
		final JLabel label = new JLabel(value == null ? "" : value.toString());
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setOpaque(true);
		return label;
	}
}
