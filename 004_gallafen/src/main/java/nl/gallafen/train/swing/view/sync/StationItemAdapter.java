package nl.gallafen.train.swing.view.sync;

import nl.gallafen.train.swing.list.model.StationListModel;

/**
 * Keeps a list of the stations up to date with the stations of a layout.
 */
public class StationItemAdapter extends nl.gallafen.train.swing.view.adapter.StationItemAdapter {

	public StationItemAdapter(StationListModel list) {
		super(list);
	}
}
