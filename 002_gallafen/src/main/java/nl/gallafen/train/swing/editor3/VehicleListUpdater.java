package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.swing.list.model.VehicleListModel;
import nl.gallafen.train.swing.models.adapter.VehicleAdapter;

/**
 * Keeps the vehicle list of the vehicles panel in step with the car factory.
 */
class VehicleListUpdater extends VehicleAdapter {

	VehicleListUpdater(final VehiclesPanel owner, final VehicleListModel model) {
		super(model, model::setItems);
	}
}
