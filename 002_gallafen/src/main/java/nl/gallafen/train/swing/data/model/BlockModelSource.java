package nl.gallafen.train.swing.data.model;

import java.util.Collections;

import nl.gallafen.train.swing.list.ItemListModel;

/**
 * The blocks that an editor offers, in the order they were given.
 */
public final class BlockModelSource extends ItemListModel {

	private static final long serialVersionUID = 1L;

	/**
	 * @param blocks the blocks offered at first
	 */
	public BlockModelSource(Iterable blocks) {
		for (Object block : blocks) {
			addItem(block);
		}
	}

	/**
	 * Empties the list, so that it holds on to none of the items it showed.
	 */
	public void release() {
		setItems(Collections.emptyList());
	}
}
