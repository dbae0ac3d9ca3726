/*
 * Drop-down of vehicle types with a fallback type that is handed to setItems and reselected
 * whenever the selection is cleared.
 */
package nl.gallafen.train.swing.controls.choice;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.control4.VehicleType;

public class ChoiceSelector extends ChoiceField {
	
	private final VehicleType fallback;
	
	public static ChoiceSelector create(String label, VehicleType fallback) {
		return new ChoiceSelector(label, fallback, VehicleType.values());
	}

	public static ChoiceSelector of(VehicleType... values) {
		// Has no label and uses the first given value as the fallback, so an empty argument list
		// throws.
		return new ChoiceSelector(null, values[0], values);
	}

	public ChoiceSelector(String label, VehicleType fallback, VehicleType... values) {
		super(label);
		setItems(values, fallback);
		this.fallback = fallback;
	}
	
	@Override
	public void clearSelection() {
		setSelected(fallback);
	}
	
}
