/*
 * Shows a TurntableDecoder's name as the label text. The tooltip holds the manufacturer and name
 * joined by one space, or the name alone when the manufacturer is null.
 */
package nl.gallafen.train.swing.renderer;

import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.model.TurntableDecoder;

public final class TooltipRenderer extends LabelRenderer {

	private static final long serialVersionUID = -4399369942263416747L;

    public Class getType() {
    	return TurntableDecoder.class;
    }

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget target) {
		if (value instanceof TurntableDecoder) {
			TurntableDecoder decoder = (TurntableDecoder)value;
			String name = decoder.getName();
			String manufacturer = decoder.getManufacturer();
			label.setText(name);
			// Example: manufacturer "M" and name "N" give the tooltip "M N".
			label.setToolTipText(manufacturer != null ? manufacturer + " " + name : name);
		} else {
			// Any other value, including null, gets empty default text.
			renderDefault("", label);
		}
	}

}
