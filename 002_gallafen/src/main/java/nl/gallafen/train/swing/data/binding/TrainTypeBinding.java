package nl.gallafen.train.swing.data.binding;

import nl.gallafen.train.swing.data.adapter.ListAdapter;
import nl.gallafen.train.swing.data.model.TrainTypeSource;

/**
 * Listens to the train types of the layout on behalf of the train type list of an editor.
 */
public class TrainTypeBinding extends ListAdapter {

	public TrainTypeBinding(TrainTypeSource source) {
		super(source);
	}
}
