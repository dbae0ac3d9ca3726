/*
 * Gives the key bindings the train they act on, which is the panel's selected car read anew on
 * each call of getTrain.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.swing.format.DecimalUnitFormatter;

class SelectedCarSource extends KeyBindings {
	final CarPanel owner;
	SelectedCarSource( CarPanel owner, DecimalUnitFormatter measureModel) {
		super(measureModel);
		this.owner = owner;
	}
	@Override
	public LayoutCar getTrain() {
		return owner.getSelectedCar();
	}
}
