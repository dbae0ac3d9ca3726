package nl.gallafen.train.swing.fields;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.route.StopInfo;

/**
 * Combo box for choosing the run state of a car.
 */
public final class CarStateSelector extends ChoiceField {

	public CarStateSelector() {
		super("car.state", null);
		setItems((Object[]) StopInfo.values(), 0);
	}
}
