package nl.gallafen.train.swing.list.adapter;

import nl.gallafen.train.swing.list.model.VehicleListModel;
import nl.gallafen.train.swing.models.adapter.VehicleAdapter;

/**
 * Listener of the cars of the layout that fills a vehicle list model of a view again when cars
 * are added or removed.
 */
public final class VehicleListAdapter extends VehicleAdapter {

	public VehicleListAdapter(VehicleListModel vehicles) {
		super(vehicles, vehicles::setItems);
	}
}
