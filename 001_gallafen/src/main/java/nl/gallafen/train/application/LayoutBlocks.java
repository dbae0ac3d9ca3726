package nl.gallafen.train.application;

import nl.gallafen.train.listener2.MarkerListener;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockProvider;
import nl.gallafen.train.model.Item2;

/**
 * The blocks of the layout of the service, in their order; a new block is known by its name.
 */
final class LayoutBlocks extends LayoutRegistry<MarkerListener> implements BlockProvider
{
	@Override
	public Block2 createBlock(String name, String label)
	{
		Block2 block = new LayoutBlockItem(name);
		block.setDescription(label);
		return block;
	}

	/**
	 * Adds the block; the listeners are told that it changed, so that their lists show it.
	 */
	@Override
	public boolean tryAdd(Item2 item)
	{
		if (!super.tryAdd(item))
		{
			return false;
		}
		for (MarkerListener listener : listeners())
		{
			listener.onMarkerChange(this, (Block2) item);
		}
		return true;
	}
}
