package nl.gallafen.swing.table.renderer;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.table.DefaultTableCellRenderer;

import nl.gallafen.swing.labels.RenderContext;

/**
 * Render a label for a table cell.
 */
public class LabelCellRenderer extends ComponentCellRenderer {
	/**
	 * One label is shared by all cells. Each call overwrites its text and tool tip.
	 */
	protected final JLabel label;

	//-----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Create constructor.
	 */
	public LabelCellRenderer() {
		label = new DefaultTableCellRenderer();
		// The style border is read once at construction.
		label.setBorder(getBorder());
	}

	@Override
	protected JComponent createComponent(final Object value, final RenderContext context) {
		return renderValue(value);
	}

	/**
	 * Create table cell label.
	 * @param value Cell value.
	 * @return Label component.
	 */
	protected JComponent renderValue(final Object value) {
		final String text = toText(value);
		label.setText(text);
		// Empty text gets no tool tip, so no empty tip box appears.
		label.setToolTipText(text.length() > 0? text: null);
		return label;
	}

	/**
	 * Convert a cell value to text.
	 * @param value Cell value (may be <code>null</code>).
	 * @return Value string (never <code>null</code>).
	 */
	protected String toText(final Object value) {
		// A null value shows as an empty string, never as "null".
		return (value == null)? "": value.toString();
	}
}
