package nl.gallafen.train.swing.editor;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.label2.StyleTarget;

/**
 * Shows values by their text, and a placeholder text where there is no value.
 */
public class PlaceholderRenderer extends LabelRenderer {

	private static final long serialVersionUID = 1L;

	private final String placeholder;

	public PlaceholderRenderer(String placeholder) {
		this.placeholder = placeholder;
	}

	public Class getType() {
		return Object.class;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget target) {
		renderDefault(value, label);
		if (value == null) {
			label.setText(placeholder);
		}
	}
}
