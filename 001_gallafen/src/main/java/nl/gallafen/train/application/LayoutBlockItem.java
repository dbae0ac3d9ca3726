package nl.gallafen.train.application;

import nl.gallafen.train.control4.TrainBlock;

/**
 * A block of the layout of the service as the block table lists and edits it: a train block that
 * is known by its name.
 */
final class LayoutBlockItem extends TrainBlock
{
	LayoutBlockItem(String name)
	{
		super(name, name);
	}
}
