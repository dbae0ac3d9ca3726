package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.train.model.Item2;

/**
 * Renders the entries of an item combo: an item by its name, with its description as tooltip;
 * any other entry by its text.
 */
public final class ItemComboRenderer extends AbstractRenderer {

	@Override
	public Class getValueClass() {
		return Item2.class;
	}

	@Override
	protected void renderToLabel(final Object value, final JLabel label, final RenderContext context,
			final RenderStyle style) {
		if (value instanceof Item2) {
			final Item2 item = (Item2) value;
			label.setText(item.getName());
			final String description = item.getDescription();
			label.setToolTipText(description == null || description.isEmpty() ? null : description);
			label.setIcon(null);
		} else {
			setPlainText(value, label);
		}
	}
}
