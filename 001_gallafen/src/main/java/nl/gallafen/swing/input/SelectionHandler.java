package nl.gallafen.swing.input;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionHandler implements ListSelectionListener {

	final ListField owner;

	SelectionHandler(ListField owner) {
		this.owner = owner;
	}

	/**
	 * This handler is invoked when the current selection in the list is changed.
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Changes made while the owner has suspended events are not reported.
		if (owner.shouldNotify()) {
			owner.fireChanged();
		}
	}

}
