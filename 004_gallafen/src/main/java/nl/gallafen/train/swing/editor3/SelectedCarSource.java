package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.swing.format.MeasureModel;

/**
 * Key bindings and popup actions work on whichever car the panel currently shows.
 */
class SelectedCarSource extends KeyBindings {
	final CarPanel owner;
	SelectedCarSource( CarPanel owner, MeasureModel measureModel) {
		super(measureModel);
		this.owner = owner;
	}
	@Override
	public Locomotive getTrain() {
		return owner.getSelectedCar();
	}
}
