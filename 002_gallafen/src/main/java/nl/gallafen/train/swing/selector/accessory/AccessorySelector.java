package nl.gallafen.train.swing.selector.accessory;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.render.RelayRenderer;

/**
 * Drop-down of the relays an accessory can switch, drawn with the relay renderer.
 */
public final class AccessorySelector extends ChoiceField {

	/**
	 * @param label resource key of the label, null for none
	 * @param formatter describes the relays
	 * @return a new selector
	 */
	public static AccessorySelector create(String label, SignalInfoFormatter formatter) {
		final AccessorySelector selector = new AccessorySelector(label);
		selector.setItemRenderer(new RelayRenderer(formatter));
		return selector;
	}

	private AccessorySelector(String label) {
		super(label);
	}

	/**
	 * @return the height of a table row that shows the drop-down
	 */
	public int getRowHeight() {
		return getPreferredHeight();
	}
}
