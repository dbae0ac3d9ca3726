package nl.gallafen.train.swing.inputs.direction;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.AccessoryColor;

/**
 * Chooser of the output an accessory is switched through: red or green, and both when that is
 * offered. Red is the reset value.
 */
public final class DirectionSelector extends ChoiceField {

	/**
	 * @param withBoth whether both outputs together can be chosen as well
	 */
	public DirectionSelector(boolean withBoth) {
		super("accessory.direction", null);
		if (withBoth) {
			setItems(AccessoryColor.RED, AccessoryColor.GREEN, AccessoryColor.BOTH);
		} else {
			setItems(AccessoryColor.RED, AccessoryColor.GREEN);
		}
	}

	@Override
	public void clearSelection() {
		setSelected(AccessoryColor.RED);
	}

	public AccessoryColor getValue() {
		return (AccessoryColor) getSelected();
	}

	public void setValue(AccessoryColor value) {
		setSelected(value);
	}

	public void reset() {
		clearSelection();
	}
}
