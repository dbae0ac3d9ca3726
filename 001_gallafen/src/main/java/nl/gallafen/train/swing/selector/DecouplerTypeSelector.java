/*
 * A choice field limited to two DecouplerType values, ON_OFF and PULSE, in that order, that resets
 * to ON_OFF.
 */
package nl.gallafen.train.swing.selector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.DecouplerType;

/**
 * ChoiceField with decoupler types.
 */
public final class DecouplerTypeSelector extends ChoiceField {

	/**
	 * Create a selector.
	 */
	public DecouplerTypeSelector() {
		this("decoupler.type");
	}

	/**
	 * Create a selector.
	 */
	public DecouplerTypeSelector(String labelText) {
		super(labelText, null);
		// This array, not DecouplerType.values(), decides which types appear and in which order.
		setItems(new DecouplerType[] { DecouplerType.ON_OFF, DecouplerType.PULSE });
	}

	@Override
	public void clearSelection() {
		setSelected(DecouplerType.ON_OFF);
	}
}
