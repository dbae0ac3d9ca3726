package nl.gallafen.train.swing.renderer;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.label2.TextRenderer;
import nl.gallafen.train.model.SwitchState;

/**
 * Shows lane types by their text; with showText false only as tooltip.
 */
public class LaneRenderer extends TextRenderer {

	private static final long serialVersionUID = 1L;

	public LaneRenderer(boolean showText) {
		super(showText);
	}

	public Class getType() {
		return SwitchState.class;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget target) {
		updateLabel(label, value);
	}
}
