package nl.gallafen.train.swing.renderer;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.label2.TextRenderer;
import nl.gallafen.train.model.CrossingType;

/**
 * Shows crossing types by their text, as text and tooltip.
 */
public class ConnectionOption extends TextRenderer {

	private static final long serialVersionUID = 1L;

	public ConnectionOption() {
		super(true);
	}

	public Class getType() {
		return CrossingType.class;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget target) {
		updateLabel(label, value);
	}
}
