package nl.gallafen.train.swing.layout.items;

import nl.gallafen.train.swing.list.model.BlockListModel;

/**
 * A list of blocks that follows the blocks of a layout, searchable by block name.
 */
public class ItemList extends BlockListModel {

	private static final long serialVersionUID = 1L;
}
