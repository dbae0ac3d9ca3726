package nl.gallafen.swing.labels;

import javax.swing.JLabel;

import nl.gallafen.util.RuntimeInfo;

/**
 * Shows the short name, with the full description as tooltip
 */

public final class QuantityRenderer extends AbstractRenderer {

	@Override
	public Class getValueClass() {
		return RuntimeInfo.class;
	}

	@Override
	protected void renderToLabel(Object item, JLabel label, RenderContext context, RenderStyle typography) {

		if (item instanceof RuntimeInfo) {

			RuntimeInfo quantity = (RuntimeInfo)item;

			label.setText(quantity.getName());
			// The full toString() form goes into the tooltip while the label keeps the short name.
			label.setToolTipText(quantity.toString());

		} else {

			// in case item is null or of another type
			
			setPlainText(item, label);

		}

	}

}
