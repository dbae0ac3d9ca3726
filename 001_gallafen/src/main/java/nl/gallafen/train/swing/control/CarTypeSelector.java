/*
 * Drop-down listing every CarType, optionally in combo style; clearing selects CarType.DEFAULT
 * instead of emptying it.
 */
package nl.gallafen.train.swing.control;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.CarType;
import nl.gallafen.train.swing.control.style.FieldStyle;

/**
 * Drop-down to show car types.
 *
 */
public final class CarTypeSelector extends ChoiceField {

	public static CarTypeSelector create() {
		return create("car.type");
	}

	public static CarTypeSelector create(String labelKey) {
		return new CarTypeSelector(labelKey, null);
	}

	public static CarTypeSelector createCombo(String labelKey) {
		// Only this factory passes the COMBO style; the other two pass none.
		return new CarTypeSelector(labelKey, FieldStyle.COMBO);
	}

	private CarTypeSelector(String labelKey, FieldStyle style) {
		super(labelKey, 25, style, false);
		setItems(CarType.values());
	}

	@Override
	public void clearSelection() {
		setSelected(CarType.DEFAULT);
	}
}
