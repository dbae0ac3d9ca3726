package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.label2.TextRenderer;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.swing.settings.FeedbackSetting;

/**
 * Shows feedback locations by their name; with showText false only as tooltip.
 */
public class FeedbackRenderer extends TextRenderer {

	private static final long serialVersionUID = 1L;

	public FeedbackRenderer(boolean showText) {
		super(showText);
	}

	/**
	 * A renderer for the feedback column of an editor, which always shows the name as text.
	 */
	public FeedbackRenderer(FeedbackSetting setting) {
		this(true);
	}

	public Class getType() {
		return Location.class;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget target) {
		updateLabel(label, value instanceof Location ? ((Location) value).getName() : value);
	}
}
