package nl.gallafen.train.swing.list.model;

import nl.gallafen.train.swing.data.list.ItemListModel;
import nl.gallafen.train.swing.view.BlockView;

/**
 * List of the blocks to choose from, searchable by block name.
 */
public class BlockListModel extends ItemListModel implements BlockView {

	private static final long serialVersionUID = 1L;

	public Object getBlockAt(int index) {
		return getItem(index);
	}
}
