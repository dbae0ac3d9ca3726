/*
 * Shows FeedbackType values as a label with a matching icon, reusing one FeedbackStateIcon that is
 * re-targeted on every render.
 */
package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.swing.render.LabelRenderer;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.swing.icon.FeedbackStateIcon;

/**
 * Renders a {@link FeedbackType} object: text and icon.
 */
public final class TrackTypeRenderer extends LabelRenderer {

	/**
	 * The icon used for the track type
	 */
	private final FeedbackStateIcon typeIcon = new FeedbackStateIcon();

	public TrackTypeRenderer(boolean large) {
		super(large);
	}

	@Override
	public Class getValueClass() {
		return FeedbackType.class;
	}

	@Override
	protected void renderToLabel(Object value, JLabel label, RenderContext context,
			RenderStyle options) {
		if (value instanceof FeedbackType) {
			FeedbackType type = (FeedbackType) value;
			typeIcon.setKind(type);
			label.setIcon(typeIcon);
		} else {
			// Any other value, including null, gets no icon, but its text is still set below.
			label.setIcon(null);
		}
		// The text is set for every value, after the icon has been chosen.
		setLabelText(label, value);
	}
}
