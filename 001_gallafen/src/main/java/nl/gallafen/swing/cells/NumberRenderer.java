package nl.gallafen.swing.cells;

import javax.swing.JLabel;

import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.labels.RenderContext;

/**
 * Renders the numbers of one class right aligned, in the unit of a formatter.
 */
public final class NumberRenderer extends LabelRenderer {

	private final EnumFormatter formatter;
	private final Class type;

	public NumberRenderer(EnumFormatter formatter, Class type) {
		super(JLabel.RIGHT);
		this.formatter = formatter;
		this.type = type;
	}

	@Override
	public Class getType() {
		return type;
	}

	@Override
	protected void renderValue(Object value, JLabel content, RenderContext context, StyleTarget state) {
		if (value instanceof Number) {
			content.setText(formatter.format(((Number) value).floatValue(), true));
			content.setToolTipText(null);
			content.setIcon(null);
		} else {
			renderDefault(value, content);
		}
	}
}
