package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.swing.render.LabelRenderer;
import nl.gallafen.train.model.TrackSide;

/**
 * Renders the direction column of an editable route table: the side as text, an unset side gray.
 */
public final class EditableColumn extends LabelRenderer {

	/**
	 * @param showText whether the value is shown as text, or only as tooltip
	 */
	public EditableColumn(final boolean showText) {
		super(showText);
	}

	@Override
	public Class getValueClass() {
		return TrackSide.class;
	}

	@Override
	protected void renderToLabel(final Object value, final JLabel label, final RenderContext context,
			final RenderStyle style) {
		setLabelText(label, value);
		label.setIcon(null);
		style.setForegroundColor(value instanceof TrackSide && ((TrackSide) value).isSet() ? null : GRAY);
	}
}
