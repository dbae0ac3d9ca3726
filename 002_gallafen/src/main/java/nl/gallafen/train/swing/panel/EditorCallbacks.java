package nl.gallafen.train.swing.panel;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.swing.editor2.ItemTableListener;
import nl.gallafen.util.ResourceItem;

/**
 * What the item tables of the editors tell their owner: an item opened or changed, and the number
 * of items a table holds.
 */
public interface EditorCallbacks extends ItemTableListener {

	void itemChanged(Object src, Object item);

	void onCount(Object source, int newSize);

	/**
	 * A selected item is passed on as changed, so the owner shows it.
	 */
	@Override
	default void onSelect(Object src, ResourceItem item) {
		if (item != null) {
			itemChanged(src, item);
		}
	}

	/**
	 * A changed list is passed on as its new count.
	 */
	@Override
	default void onChange(Object src, ImmutableList items) {
		onCount(src, items.size());
	}
}
