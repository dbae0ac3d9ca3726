package nl.gallafen.train.swing.data.binding;

import nl.gallafen.train.swing.data.adapter.ListAdapter;
import nl.gallafen.train.swing.data.model.BlockModelSource;

/**
 * Listens to the blocks of the layout on behalf of the block list of an editor.
 */
public class BlockBinding extends ListAdapter {

	public BlockBinding(BlockModelSource source) {
		super(source);
	}
}
