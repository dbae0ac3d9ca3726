package nl.gallafen.train.application;

import nl.gallafen.train.control4.TrainBlock;
import nl.gallafen.train.listener2.MarkerListener;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockProvider;

/**
 * The blocks of the layout of the service, in their order; a new block is known by its name.
 */
final class LayoutBlocks extends LayoutRegistry<MarkerListener> implements BlockProvider
{
	@Override
	public Block2 createBlock(String name, String label)
	{
		Block2 block = new TrainBlock(name, name);
		block.setDescription(label);
		return block;
	}
}
