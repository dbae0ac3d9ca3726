package nl.gallafen.train.swing.list.model;

import nl.gallafen.train.swing.data.list.ItemListModel;
import nl.gallafen.train.swing.view.StationView;

/**
 * List of the stations to choose from, searchable by station name.
 */
public class StationListModel extends ItemListModel implements StationView {

	private static final long serialVersionUID = 1L;
}
