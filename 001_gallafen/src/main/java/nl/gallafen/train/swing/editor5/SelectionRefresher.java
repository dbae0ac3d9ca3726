/*
 * Tells the item table its selection changed, but only once the change is final.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionRefresher implements ListSelectionListener {
	SelectionRefresher(ItemTable itemTable) {
		this.owner = itemTable;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		if (!e.getValueIsAdjusting()) {
			owner.selectionChanged();
		}
	}

	final ItemTable owner;
}
