package nl.gallafen.train.events;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Train2;

/**
 * Gives the train that is followed and the block at its head.
 */
public interface BogieSource {

	/**
	 * Lets go of the train and its block.
	 */
	void refresh();

	Train2 bogie();

	Block2 track();
}
