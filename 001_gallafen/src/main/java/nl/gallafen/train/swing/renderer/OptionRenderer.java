package nl.gallafen.train.swing.renderer;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.label2.TextRenderer;

/**
 * Shows options by their text, as text and tooltip.
 */
public class OptionRenderer extends TextRenderer {

	private static final long serialVersionUID = 1L;

	public OptionRenderer() {
		super(true);
	}

	public Class getType() {
		return Object.class;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget target) {
		updateLabel(label, value);
	}
}
