package nl.gallafen.train.application;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import nl.gallafen.train.listener2.MarkerListener;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockProvider;
import nl.gallafen.train.model.Item2;
import nl.gallafen.util.ImmutableList;

/**
 * The blocks of the layout of the service, in their order: first the blocks of the running layout,
 * then those added here; a new block is known by its name.
 */
final class LayoutBlocks extends LayoutRegistry<MarkerListener> implements BlockProvider
{
	private final Supplier<Iterable<?>> layoutBlocks;

	LayoutBlocks(Supplier<Iterable<?>> layoutBlocks)
	{
		this.layoutBlocks = layoutBlocks;
	}

	@Override
	public synchronized ImmutableList getAllItems()
	{
		List<Object> all = new ArrayList<>();
		Iterable<?> blocks = layoutBlocks.get();
		if (blocks != null)
		{
			blocks.forEach(all::add);
		}
		for (Object item : super.getAllItems())
		{
			all.add(item);
		}
		return ImmutableList.copyOfList(all);
	}

	/**
	 * The blocks of the running layout stay the layout's: only the blocks added here are replaced.
	 */
	@Override
	public synchronized void setItems(ImmutableList newItems)
	{
		List<Object> added = new ArrayList<>();
		Iterable<?> blocks = layoutBlocks.get();
		for (Object item : newItems)
		{
			boolean ofLayout = false;
			if (blocks != null)
			{
				for (Object block : blocks)
				{
					ofLayout |= block == item;
				}
			}
			if (!ofLayout)
			{
				added.add(item);
			}
		}
		super.setItems(ImmutableList.copyOfList(added));
	}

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
