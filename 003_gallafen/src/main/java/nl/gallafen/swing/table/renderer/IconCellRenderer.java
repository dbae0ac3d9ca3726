/*
 * Renders a cell as a centred icon on the inherited label, with ComponentCellRenderer applying
 * colors and border.
 */
package nl.gallafen.swing.table.renderer;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;

/**
 * Render a icon for a cell.
 */
public class IconCellRenderer extends LabelCellRenderer {
	//-----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Create constructor.
	 */
	public IconCellRenderer() {
		label.setHorizontalAlignment(JLabel.CENTER);
	}

	@Override
	protected JComponent createComponent(final Object value, final RenderContext context) {
		if(value instanceof Icon) {
			label.setIcon((Icon)value);
		} else {
			// Non-icon values clear the icon, so the reused label does not show the previous
			// cell's icon.
			label.setIcon(null);
		}
		return label;
	}
}
