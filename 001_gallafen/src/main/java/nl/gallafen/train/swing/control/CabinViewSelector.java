/*
 * Drop-down of vehicle sides whose cleared state is a chosen default side, not an empty selection.
 */
package nl.gallafen.train.swing.control;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.VehicleSide;

/**
 * Drop-down with cabin view position.
 *
 */
public final class CabinViewSelector extends ChoiceField {

	public static CabinViewSelector create(VehicleSide initialItem) {
		return new CabinViewSelector("vehicle.cabin.view", initialItem, VehicleSide.values());
	}

	public static CabinViewSelector create(VehicleSide... items) {
		// The first given side becomes the default and no label key is passed; an empty argument
		// list throws ArrayIndexOutOfBoundsException.
		return new CabinViewSelector(null, items[0], items);
	}

	private final VehicleSide defaultValue;

	private CabinViewSelector(String labelKey, VehicleSide defaultValue, VehicleSide... items) {
		super(labelKey);
		setItems(items, defaultValue);
		this.defaultValue = defaultValue;
	}

	@Override
	public void clearSelection() {
		// Clearing returns to the default side fixed at construction.
		setSelected(defaultValue);
	}
}
