package nl.gallafen.train.swing.list.model;

import nl.gallafen.train.swing.data.list.ItemListModel;

/**
 * List of the stations to choose from, searchable by station name.
 */
public class StationListModel extends ItemListModel {

	private static final long serialVersionUID = 1L;

	/**
	 * @return the station at the index
	 */
	public Object getStationAt(int index) {
		return getItem(index);
	}
}
