package nl.gallafen.train.swing.layout.adapters;

import nl.gallafen.train.swing.layout.items.ItemList;

/**
 * Keeps an item list up to date with the blocks of a layout.
 */
public class BlockItemAdapter extends nl.gallafen.train.swing.view.adapter.BlockItemAdapter {

	public BlockItemAdapter(ItemList list) {
		super(list);
	}
}
