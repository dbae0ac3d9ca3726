package nl.gallafen.train.swing.lists.adapter;

import nl.gallafen.train.events.SectionAdapter;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonFactory;
import nl.gallafen.train.swing.lists.model.WagonListModel;

/**
 * Keeps a list of the wagons in step with the wagons of the layout.
 */
public class WagonListAdapter extends SectionAdapter {

	private final WagonListModel wagons;

	public WagonListAdapter(WagonListModel model) {
		this.wagons = model;
	}

	@Override
	public void onSection(WagonFactory section) {
		wagons.setItems(section.getItems());
	}

	@Override
	public void onSectionOpen(WagonFactory section, TrainVehicle wagon) {
		wagons.setItems(section.getItems());
	}

	@Override
	public void onSectionAttach(WagonFactory section, TrainVehicle wagon) {
		wagons.setItems(section.getItems());
	}
}
