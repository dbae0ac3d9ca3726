/*
 * Renders Signal2 items as text only, through TextFormat.describeLabel. getItemText casts each
 * Configurable2 item to Signal2, so any other item throws ClassCastException.
 */
package nl.gallafen.train.swing.renderer;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Signal2;

public class ZoneTextRenderer extends ItemRenderer {

	private static final long serialVersionUID = 5288434935620265029L;

	public Class getType() {
		return Signal2.class;
	}

	protected String getText(Signal2 signal) {
		return TextFormat.describeLabel(signal);
	}

	@Override
	protected String getItemText(Configurable2 item) {
		return getText((Signal2)item);
	}

}
