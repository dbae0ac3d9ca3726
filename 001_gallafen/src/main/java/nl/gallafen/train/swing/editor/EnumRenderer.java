package nl.gallafen.train.swing.editor;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.label2.TextRenderer;

/**
 * Shows enum constants by their text, as text and tooltip.
 */
public class EnumRenderer extends TextRenderer {

	private static final long serialVersionUID = 1L;

	public EnumRenderer() {
		super(true);
	}

	public Class getType() {
		return Enum.class;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget target) {
		updateLabel(label, value);
	}
}
