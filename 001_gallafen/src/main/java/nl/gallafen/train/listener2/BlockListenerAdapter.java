package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Item;

/**
 * Empty defaults so subclasses override only the callbacks they need.
 */
public abstract class BlockListenerAdapter
implements BlockListener
{
	@Override
	public void onStarted(Item l) {}

	@Override
	public void onSpeedChanged(Item l, int i) {}

	@Override
	public void onFunctionChanged(Item l, Direction i) {}

	@Override
	public void onIndexChanged(Item l, int i) {}

	@Override
	public void onPositionChanged(Item l, int i, int n) {}

}
