package nl.gallafen.train.swing.data.source;

import java.util.Collection;
import java.util.Collections;

import nl.gallafen.train.swing.list.model.ItemList;

/**
 * The blocks of the layout, as a list an editor's panels offer.
 */
public final class BlockListModel extends ItemList {

	private static final long serialVersionUID = 1L;

	/**
	 * Offers the given blocks, in their order, instead of those offered before.
	 */
	public void setAll(Collection blocks) {
		setItems(blocks);
	}

	/**
	 * Offers no blocks.
	 */
	public void clear() {
		setItems(Collections.emptyList());
	}
}
