package nl.gallafen.train.swing.data.binding;

import nl.gallafen.train.swing.data.adapter.ListAdapter;
import nl.gallafen.train.swing.data.model.StationSource;

/**
 * Listens to the stations of the layout on behalf of the station list of an editor.
 */
public class StationBinding extends ListAdapter {

	public StationBinding(StationSource source) {
		super(source);
	}
}
