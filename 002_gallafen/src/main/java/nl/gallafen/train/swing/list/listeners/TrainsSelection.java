package nl.gallafen.train.swing.list.listeners;

import nl.gallafen.train.swing.data.adapter.ListAdapter;
import nl.gallafen.train.swing.list.models.TrainsModel;

/**
 * Listens to the relays of the layout on behalf of the relays list of an editor.
 */
public class TrainsSelection extends ListAdapter {

	public TrainsSelection(TrainsModel model) {
		super(model);
	}
}
