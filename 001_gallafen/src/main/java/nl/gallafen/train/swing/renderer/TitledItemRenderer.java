package nl.gallafen.train.swing.renderer;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.label2.TextRenderer;

/**
 * Shows items by their text, as text and tooltip; no item shows the title.
 */
public class TitledItemRenderer extends TextRenderer {

	private static final long serialVersionUID = 1L;

	private final String title;

	public TitledItemRenderer(String title) {
		super(true);
		this.title = title;
	}

	public Class getType() {
		return Object.class;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget target) {
		updateLabel(label, value != null ? value : title);
	}
}
