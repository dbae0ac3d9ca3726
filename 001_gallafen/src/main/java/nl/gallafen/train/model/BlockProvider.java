package nl.gallafen.train.model;

import nl.gallafen.train.listener2.MarkerListener;

/**
 * Provides blocks and tells its marker listeners about them.
 */
public interface BlockProvider extends ItemRegistry<MarkerListener> {

	/**
	 * Creates a block with the given name and label.
	 */
	Block2 createBlock(String name, String label);

	void addListener(MarkerListener listener);

	void removeListener(MarkerListener listener);
}
