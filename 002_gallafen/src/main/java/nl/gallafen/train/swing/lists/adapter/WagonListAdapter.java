package nl.gallafen.train.swing.lists.adapter;

import javax.swing.ListModel;

import nl.gallafen.train.swing.data.adapter.ListAdapter;

/**
 * Keeps a list of the wagons in step with the wagons of the layout.
 */
public class WagonListAdapter extends ListAdapter {

	public WagonListAdapter(ListModel model) {
		super(model);
	}
}
