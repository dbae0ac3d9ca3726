package nl.gallafen.train.swing.editor5;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.swing.render.LabelRenderer;

/**
 * Shows the items of a lane editor by their text, or by a tooltip alone.
 */
final class LaneItemRenderer extends LabelRenderer {

	LaneItemRenderer(boolean showText) {
		super(showText);
	}

	@Override
	public Class getValueClass() {
		return Object.class;
	}

	@Override
	protected void renderToLabel(Object value, JLabel label, RenderContext context, RenderStyle style) {
		setLabelText(label, value);
	}
}
