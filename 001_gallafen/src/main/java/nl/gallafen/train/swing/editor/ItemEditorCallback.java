/*
 * Adapts ItemTableCallback events to an ItemListDialog. Selectability checks go to canSelect,
 * selections go to setCurrent, and count changes retitle the dialog.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.Item2;
import nl.gallafen.train.swing.editor4.ItemTableCallback;

class ItemEditorCallback implements ItemTableCallback {

	final ItemListDialog owner;

    ItemEditorCallback(ItemListDialog owner) {
		this.owner = owner;
	}

	public boolean isSelectable(Object source, Item2 item) {
		return owner.canSelect(item);
	}

	public void itemSelected(Object source, Item2 item) {
		owner.setCurrent(item);
	}

	@Override
	public void countChanged(Object source, int i) {
		owner.updateTitle(i);
	}

	@Override
	public boolean isSelectable(Object source, Object item) {
		return isSelectable(source, (Item2) item);
	}

	@Override
	public void itemSelected(Object source, Object item) {
		itemSelected(source, (Item2) item);
	}
}
