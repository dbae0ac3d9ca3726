package nl.gallafen.train.swing.list.listeners;

import nl.gallafen.train.swing.data.adapter.ListAdapter;
import nl.gallafen.train.swing.list.models.TrainsStatus;

/**
 * Listens to the feedbacks of the layout on behalf of the feedbacks list of an editor.
 */
public class TrainsSelectionHandler extends ListAdapter {

	public TrainsSelectionHandler(TrainsStatus model) {
		super(model);
	}
}
