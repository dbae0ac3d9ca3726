/*
 * Gives all five BlockListener callbacks empty bodies so subclasses override only what they need;
 * it is abstract although no method here is left unimplemented.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Item;

public abstract class BlockListenerAdapter
implements BlockListener
{
	@Override
	public void onStarted(Item item) {}

	@Override
	public void onSpeedChanged(Item item, int speed) {}

	@Override
	public void onFunctionChanged(Item item, Direction direction) {}

	@Override
	public void onIndexChanged(Item item, int index) {}

	@Override
	public void onPositionChanged(Item item, int i, int n) {}

}
