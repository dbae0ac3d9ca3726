package nl.gallafen.train.swing.items.models;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The list of the signals of the layout. A change of the input that shows the list draws the list anew.
 */
public final class TrackListModel extends nl.gallafen.train.swing.model.list.ItemListModel implements ChangeListener {

	private static final long serialVersionUID = 1L;

	@Override
	public void stateChanged(ChangeEvent e) {
		refreshAll();
	}
}
