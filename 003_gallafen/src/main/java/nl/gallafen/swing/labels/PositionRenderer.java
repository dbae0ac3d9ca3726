/*
 * Renders a NetworkAdapter with describe(false) as the label text and describe(true) as the
 * tooltip. Null or any other item falls back to setPlainText.
 */
package nl.gallafen.swing.labels;

import javax.swing.JLabel;

import nl.gallafen.net.NetworkAdapter;

public final class PositionRenderer extends AbstractRenderer {

	@Override
	public Class getValueClass() {
		return NetworkAdapter.class;
	}
	
	@Override
	protected void renderToLabel(Object item, JLabel label, RenderContext context, RenderStyle typography) {

		if (item instanceof NetworkAdapter) {
			
			NetworkAdapter iface = (NetworkAdapter)item;

			label.setText(iface.describe(false));
			label.setToolTipText(iface.describe(true));

		} else {

			// in case item is null or of another type
			
			setPlainText(item, label);

		}

	}

}
