package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.swing.render.LabelRenderer;

/**
 * Renders a check column: a check mark for a set flag, nothing for a cleared one.
 */
public class CheckColumnRenderer extends LabelRenderer {

	/** The mark shown for a set flag. */
	static final String CHECK_MARK = "\u2713";

	/**
	 * @param showText whether the value is shown as text beside the mark, or only as tooltip
	 */
	public CheckColumnRenderer(final boolean showText) {
		super(showText);
	}

	@Override
	public Class getValueClass() {
		return Boolean.class;
	}

	@Override
	protected void renderToLabel(final Object value, final JLabel label, final RenderContext context,
			final RenderStyle style) {
		setLabelText(label, value);
		label.setIcon(null);
		if (Boolean.TRUE.equals(value) && label.getText().isEmpty()) {
			label.setText(CHECK_MARK);
		}
	}
}
