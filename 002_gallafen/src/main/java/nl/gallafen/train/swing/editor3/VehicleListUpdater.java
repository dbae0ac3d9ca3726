package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.swing.list.adapter.ListUpdater;
import nl.gallafen.train.swing.list.model.VehicleListModel;

/**
 * Keeps the vehicle list of the vehicles panel in step with the car factory.
 */
class VehicleListUpdater extends ListUpdater {

	final VehiclesPanel owner;

	VehicleListUpdater(final VehiclesPanel owner, final VehicleListModel model) {
		super(model);
		this.owner = owner;
	}
}
