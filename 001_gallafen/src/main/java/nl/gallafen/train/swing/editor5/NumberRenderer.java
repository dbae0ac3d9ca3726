/*
 * Renders an item-number cell; getType reports Integer, the class the number column declares.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;

final class NumberRenderer extends LabelRenderer {
	public NumberRenderer() {
		super(0);
	}

	@Override
	public Class getType() {
		return Integer.class;
	}

	@Override
	protected void renderValue(Object value, JLabel content, RenderContext context, StyleTarget state) {
		if (value instanceof ItemRow) {
			final ItemRow item = (ItemRow) value;
			final int itemNumber = item.getNumber();
			
			// A changed row gets a trailing star and an unchanged one a space, so both texts have
			// the same length. Item 12 shows "12*" or "12 ".
			content.setText(item.isChanged() ? itemNumber + "*" : itemNumber + " ");
			content.setToolTipText(null);
		} else {
			renderDefault(value, content);
		}
	}
}
