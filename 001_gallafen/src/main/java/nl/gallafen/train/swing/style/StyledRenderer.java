package nl.gallafen.train.swing.style;

import javax.swing.JLabel;

import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.labels.RenderContext;

/**
 * Renders the values of a table in the units the user chose: a length with the unit of lengths;
 * any other value as its text.
 */
public final class StyledRenderer extends LabelRenderer {

	private final EnumFormatter lengths;
	private final NumberEnumFormatter speeds;

	public StyledRenderer(EnumFormatter lengths, NumberEnumFormatter speeds) {
		this.lengths = lengths;
		this.speeds = speeds;
	}

	@Override
	public Class getType() {
		return Object.class;
	}

	/**
	 * @return the formatter of the speeds the values are shown with
	 */
	public NumberEnumFormatter getSpeeds() {
		return speeds;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext ctx, StyleTarget target) {
		if (value instanceof Float) {
			label.setText(lengths.format(((Float) value).floatValue(), true));
			label.setToolTipText(null);
			label.setIcon(null);
		} else {
			renderDefault(value, label);
		}
	}
}
