package nl.gallafen.train.swing.renderer;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.label2.TextRenderer;
import nl.gallafen.train.model.StationType;

/**
 * Shows station types by their text; with showText false only as tooltip.
 */
public class StationRenderer extends TextRenderer {

	private static final long serialVersionUID = 1L;

	public StationRenderer(boolean showText) {
		super(showText);
	}

	public Class getType() {
		return StationType.class;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget target) {
		updateLabel(label, value);
	}
}
