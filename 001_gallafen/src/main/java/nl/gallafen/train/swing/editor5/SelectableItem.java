package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.ItemData;

/**
 * A row of an item table: the item and whether it is checked.
 */
final class SelectableItem {

	private final ItemData item;

	private boolean selected;

	SelectableItem(ItemData item) {
		this.item = item;
	}

	public ItemData getItem() {
		return item;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
