package nl.gallafen.swing.table.renderer;

import javax.swing.JLabel;

/**
 * Render a right aligned label for a cell.
 */
public final class RightAlignedLabelRenderer extends LabelCellRenderer {
	//-----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Create constructor.
	 */
	public RightAlignedLabelRenderer() {
		// The shared label keeps this alignment for every cell, because renderValue never resets
		// it.
		label.setHorizontalAlignment(JLabel.RIGHT);
	}
}
