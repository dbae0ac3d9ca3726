package nl.gallafen.train.swing.control;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;

/**
 * Renders the entries of an address group drop-down, centred: a group size as its number, 0 as
 * the none label and any negative value as the default label.
 */
final class InterfaceGroupRenderer extends AbstractRenderer {

	/**
	 * Create renderer.
	 *
	 * @param selector the drop-down whose entries are rendered
	 */
	InterfaceGroupRenderer(InterfaceGroupSelector selector) {
		super(SwingConstants.CENTER);
	}

	@Override
	public Class getValueClass() {
		return Integer.class;
	}

	@Override
	protected void renderToLabel(Object value, JLabel label, RenderContext context, RenderStyle style) {
		if (value instanceof Integer) {
			final int size = ((Integer) value).intValue();
			if (size > 0) {
				setPlainText(value, label);
			} else if (size == 0) {
				setPlainText(InterfaceGroupSelector.noneLabel, label);
			} else {
				setPlainText(InterfaceGroupSelector.defaultLabel, label);
			}
		} else {
			// Anything else, null included, is shown as plain text.
			setPlainText(value, label);
		}
	}
}
