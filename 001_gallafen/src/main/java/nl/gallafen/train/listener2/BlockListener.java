/*
 * Callback contract for changes to an Item: start, speed, direction, index and position updates,
 * each passing the affected item.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Item;

public interface BlockListener
{
	void onStarted(Item item);

	void onSpeedChanged(Item item, int speed);
	
	void onFunctionChanged(Item item, Direction direction);

	void onIndexChanged(Item item, int index);

	void onPositionChanged(Item item, int i, int j);
}
