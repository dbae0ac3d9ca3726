package nl.gallafen.train.swing.control;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.CabinPosition;

/**
 * Drop-down with cabin view position.
 *
 */
public final class CabinViewSelector extends ChoiceField {

	public static CabinViewSelector create(CabinPosition initialItem) {
		return new CabinViewSelector("vehicle.cabin.view", initialItem, CabinPosition.values());
	}

	public static CabinViewSelector create(CabinPosition... items) {
		// The first given item becomes the default, so at least one item must be passed.
		return new CabinViewSelector(null, items[0], items);
	}

	private final CabinPosition defaultValue;

	private CabinViewSelector(String labelKey, CabinPosition defaultValue, CabinPosition... items) {
		super(labelKey);
		// The default is stored after setItems, and clearSelection restores it.
		setItems(items, defaultValue);
		this.defaultValue = defaultValue;
	}

	@Override
	public void clearSelection() {
		setSelected(defaultValue);
	}
}
