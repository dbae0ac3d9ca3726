package nl.gallafen.train.swing.render;

import javax.swing.Icon;
import javax.swing.JLabel;

import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.util.ResourceItem;

/**
 * Renders an item by its description, with an optional icon; a null value shows the title.
 */
public abstract class AbstractDescriptionRenderer extends AbstractRenderer {

	@Override
	protected void renderToLabel(Object value, JLabel label, RenderContext context, RenderStyle style) {
		if (value instanceof ResourceItem) {
			ResourceItem item = (ResourceItem) value;
			label.setText(describe(item));
			label.setToolTipText(null);
			label.setIcon(iconFor(item));
		} else {
			// Null shows the title; any other value its string form.
			setPlainText(value == null ? getTitle() : value, label);
		}
	}

	/**
	 * @return the text shown for a null value
	 */
	protected abstract String getTitle();

	/**
	 * @param value the item to describe
	 * @return the description shown for the item
	 */
	protected abstract String describe(ResourceItem value);

	/**
	 * @param value the item, may be null
	 * @return the icon shown before the description, null for none
	 */
	protected Icon iconFor(ResourceItem value) {
		return null;
	}
}
