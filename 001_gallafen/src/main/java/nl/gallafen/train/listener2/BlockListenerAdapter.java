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
	public void onSpeedChanged(Item l, int speed) {}

	@Override
	public void onFunctionChanged(Item l, Direction direction) {}

	@Override
	public void onIndexChanged(Item l, int index) {}

	@Override
	public void onPositionChanged(Item l, int i, int n) {}

}
