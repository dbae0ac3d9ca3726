package nl.gallafen.train.swing.adapter;

import nl.gallafen.train.swing.table.adapter.TrackRouteAdapter;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps a route table in step with the routes of a factory.
 */
public class TrackrouteAdapter extends TrackRouteAdapter {

	public TrackrouteAdapter(AbstractTableModel2 table) {
		super(table);
	}
}
