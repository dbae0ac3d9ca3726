package nl.gallafen.train.swing.style;

import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.labels.RenderContext;

/**
 * Renders any value as its text.
 */
public final class ValueRenderer extends LabelRenderer {

	@Override
	public Class getType() {
		return Object.class;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext ctx, StyleTarget target) {
		renderDefault(value, label);
	}
}
