package nl.gallafen.train.swing.lists.adapter;

import javax.swing.ListModel;

import nl.gallafen.train.swing.data.adapter.ListAdapter;

/**
 * Keeps a list of the train types in step with the train types of the layout.
 */
public class TrainTypeListAdapter extends ListAdapter {

	public TrainTypeListAdapter(ListModel model) {
		super(model);
	}
}
