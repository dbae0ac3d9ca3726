package nl.gallafen.train.swing.renderer;

import nl.gallafen.swing.label2.TextRenderer;

/**
 * Renderer of the entries of a combo box, as text and tooltip.
 */
public abstract class ComboSelector extends TextRenderer {

	private static final long serialVersionUID = 1L;

	protected ComboSelector() {
		super(true);
	}
}
