package nl.gallafen.swing.label2;

import javax.swing.JLabel;

/**
 * <p>Base for renderers that show the {@code toString()} of the cells content
 * as text and tooltip, or as tooltip only.</p>
 *
 * @see javax.swing.JLabel
 */
public abstract class TextRenderer extends LabelRenderer {

	private static final long serialVersionUID = -1870834110644343984L;

	private final boolean showText;

	/**
	 * With showText false, the label stays empty and the value appears only as the tooltip.
	 */
	protected TextRenderer(boolean showText) {
		this.showText = showText;
	}

	/**
	 * A null value always clears the text, and clears the tooltip too.
	 */
	public void updateLabel(JLabel label, Object value) {
		if (showText) {
			if (value != null) {
				String tip = value.toString();
				label.setText(tip);
				label.setToolTipText(tip);
			} else {
				label.setText("");
				label.setToolTipText(null);
			}
		} else {
			label.setText("");
			label.setToolTipText((value != null ? value.toString() : null));
		}
	}

}
