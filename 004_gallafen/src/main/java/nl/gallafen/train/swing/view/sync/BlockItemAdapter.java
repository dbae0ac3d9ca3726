package nl.gallafen.train.swing.view.sync;

import nl.gallafen.train.swing.list.model.BlockListModel;

/**
 * Keeps a list of the blocks up to date with the blocks of a layout.
 */
public class BlockItemAdapter extends nl.gallafen.train.swing.view.adapter.BlockItemAdapter {

	public BlockItemAdapter(BlockListModel list) {
		super(list);
	}
}
