/*
 * Passes list data events on to the item table panel: added, removed and changed intervals are all
 * handled the same way, by a full reload through onItemsChanged.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

// Ververst de tabel bij elke wijziging in de lijst.
class ItemListListener implements ListDataListener {

	@Override
	public void intervalRemoved(ListDataEvent evt) {
		owner.onItemsChanged();
	}

	@Override
	public void intervalAdded(ListDataEvent evt) {
		owner.onItemsChanged();
	}

	@Override
	public void contentsChanged(ListDataEvent evt) {
		owner.onItemsChanged();
	}

	ItemListListener(ItemTablePanel4 owner) {
		this.owner = owner;
	}

	final ItemTablePanel4 owner;
}
