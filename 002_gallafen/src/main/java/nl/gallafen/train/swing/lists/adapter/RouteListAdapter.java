package nl.gallafen.train.swing.lists.adapter;

import javax.swing.ListModel;

import nl.gallafen.train.swing.data.adapter.ListAdapter;

/**
 * Keeps a list of the routes in step with the routes of the layout.
 */
public class RouteListAdapter extends ListAdapter {

	public RouteListAdapter(ListModel model) {
		super(model);
	}
}
