package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import nl.gallafen.train.listener2.MarkerListener;

/**
 * Provides blocks and tells its marker listeners about them.
 */
public interface BlockProvider extends ItemRegistry<MarkerListener> {

	Block2 createBlock(String name, String label);

	/**
	 * @return the blocks, in their order.
	 */
	default List getBlocks() {
		List blocks = new ArrayList();
		for (Object block : getAllItems()) {
			blocks.add(block);
		}
		return blocks;
	}

	void addListener(MarkerListener listener);

	void removeListener(MarkerListener listener);

	/** @return all items, as {@link #getAllItems()}. */
	default ImmutableList getItems() {
		return getAllItems();
	}
}
