package nl.gallafen.train.swing.lists.adapter;

import javax.swing.ListModel;

import nl.gallafen.train.swing.data.adapter.ListAdapter;

/**
 * Keeps a list of the locomotives in step with the locomotives of the layout.
 */
public class LocomotiveListAdapter extends ListAdapter {

	public LocomotiveListAdapter(ListModel model) {
		super(model);
	}
}
