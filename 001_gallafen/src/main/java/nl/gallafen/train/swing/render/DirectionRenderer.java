package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.label2.TextRenderer;
import nl.gallafen.train.model.Direction;

/**
 * Shows directions by their text, as text and tooltip.
 */
public class DirectionRenderer extends TextRenderer {

	private static final long serialVersionUID = 1L;

	public DirectionRenderer() {
		super(true);
	}

	public Class getType() {
		return Direction.class;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget target) {
		updateLabel(label, value);
	}
}
