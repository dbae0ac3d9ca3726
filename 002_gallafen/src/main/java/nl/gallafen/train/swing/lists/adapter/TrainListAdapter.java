package nl.gallafen.train.swing.lists.adapter;

import javax.swing.ListModel;

import nl.gallafen.train.swing.data.adapter.ListAdapter;

/**
 * Keeps a list of the trains in step with the trains of the layout.
 */
public class TrainListAdapter extends ListAdapter {

	public TrainListAdapter(ListModel model) {
		super(model);
	}
}
