package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.train.model.Item2;

/**
 * Renders the entries of an item combo by the key they are sorted by: an item by its name, or by
 * its description when the combo is sorted by description and the item has one; any other entry
 * by its text.
 */
public final class RouteComboRenderer extends AbstractRenderer {

	private final boolean byName;

	/**
	 * @param byName whether the combo is sorted by name rather than by description
	 */
	public RouteComboRenderer(final boolean byName) {
		this.byName = byName;
	}

	@Override
	public Class getValueClass() {
		return Item2.class;
	}

	@Override
	protected void renderToLabel(final Object value, final JLabel label, final RenderContext context,
			final RenderStyle style) {
		if (value instanceof Item2) {
			final Item2 item = (Item2) value;
			final String description = item.getDescription();
			final boolean hasDescription = description != null && !description.isEmpty();
			label.setText(byName || !hasDescription ? item.getName() : description);
			label.setToolTipText(byName && hasDescription ? description : null);
			label.setIcon(null);
		} else {
			setPlainText(value, label);
		}
	}
}
