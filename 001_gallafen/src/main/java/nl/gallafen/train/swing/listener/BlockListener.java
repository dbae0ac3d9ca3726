/*
 * Extends TrainListener with one onChange callback taking a BlockProvider, a Block2 item and a
 * BlockState.
 */
package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockProvider;
import nl.gallafen.train.model.BlockState;

public interface BlockListener extends TrainListener {
	void onChange(BlockProvider provider, Block2 item, BlockState data);
}
