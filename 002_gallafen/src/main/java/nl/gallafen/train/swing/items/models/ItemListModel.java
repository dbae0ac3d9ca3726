package nl.gallafen.train.swing.items.models;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The list of the feedbacks a signal may be held by. A change of the input that shows the list draws the list anew.
 */
public final class ItemListModel extends nl.gallafen.train.swing.model.list.ItemListModel implements ChangeListener {

	private static final long serialVersionUID = 1L;

	@Override
	public void stateChanged(ChangeEvent e) {
		refreshAll();
	}
}
