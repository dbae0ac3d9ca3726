package nl.gallafen.train.swing.renderer;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.label2.TextRenderer;

/**
 * Shows symbol choices, such as turnout kinds and turn directions, by their text; with showText false only as tooltip.
 */
public class SymbolRenderer extends TextRenderer {

	private static final long serialVersionUID = 1L;

	public SymbolRenderer(boolean showText) {
		super(showText);
	}

	public Class getType() {
		return Enum.class;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget target) {
		updateLabel(label, value);
	}
}
