package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockProvider;
import nl.gallafen.train.model.BlockUpdate;
import nl.gallafen.util.ImmutableList;

/**
 * Receives the events of the Block2 items on the event dispatch thread.
 */
public interface BlockHandler {

	void onRemoved(Block2 block2);

	void onChanged(Block2 block2);

	/**
	 * The initial load, with all items of the provider.
	 */
	void onStarted(ImmutableList items);

	void onUpdated(BlockProvider provider, Block2 block2, BlockUpdate update);
}
