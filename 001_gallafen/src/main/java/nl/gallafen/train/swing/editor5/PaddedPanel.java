package nl.gallafen.train.swing.editor5;

import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

import nl.gallafen.swing.selector.FormPanel;

/**
 * Panel base whose content panel keeps an empty 6-pixel border around its fields.
 */
public class PaddedPanel extends FormPanel {

	public static final Border PADDING_BORDER = BorderFactory.createEmptyBorder(6, 6, 6, 6);

	protected PaddedPanel() {
		super();
		this.panel.setBorder(PADDING_BORDER);
	}

	protected PaddedPanel(LayoutManager layout) {
		super(layout);
		this.panel.setBorder(PADDING_BORDER);
	}

	/**
	 * Returns the padded content panel, also used as parent for dialogs opened from it.
	 */
	public JComponent getContent() {
		return this.panel;
	}
}
