package nl.gallafen.train.swing.renderer;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.label2.TextRenderer;

/**
 * Shows decoder choices, such as kinds, variants and functions, by their text, as text and
 * tooltip.
 */
public class DecoderRenderer extends TextRenderer {

	private static final long serialVersionUID = 1L;

	public DecoderRenderer() {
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
