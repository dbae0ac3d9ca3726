package nl.gallafen.train.swing.list.model;

import nl.gallafen.train.swing.data.list.ItemListModel;
import nl.gallafen.train.swing.view.StationView;

/**
 * List of the stations to choose from, searchable by station name.
 */
public class StationListModel extends ItemListModel implements StationView {

	private static final long serialVersionUID = 1L;

	/**
	 * @return the station at the index
	 */
	public Object getStationAt(int index) {
		return getItem(index);
	}
}
