/*
 * Casts incoming Items and dispatched elements to Accessories. Start, speed, direction, index and
 * property events pass through intermediate overloads into one abstract method, so a concrete
 * subclass needs to implement only that method, while position changes go to an empty hook.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.TrackData;

public abstract class OccupancyAdapter
implements TrackBlockListener
{
    // Every change except a position change ends up here.
    public abstract void onCleared(Accessories a);

    public void onEvent(Accessories a) {
        onCleared(a);
    }

    /**
     * An int from onSpeedChanged arrives here; the value is dropped and only the accessory is
     * passed on.
     */
    public void onChanged(Accessories a, int mode) {
        onCleared(a);
    }

    public void onChanged(Accessories a, Direction direction) {
        onCleared(a);
    }

    public void onCleared(Accessories a, int mode) {
        onCleared(a);
    }

    public void onEvent(Accessories a, TrackData k, Object o) {
        onCleared(a);
    }

	public void onPositionChanged(Accessories a, int i, int p)
	{}

	@Override
	public void dispatch(Item2 element, PropertyKind data, Object o)
	{
		onEvent((Accessories) element, (TrackData) data, o);
	}

	@Override
	public void onPositionChanged(Item item, int i, int p)
	{
		// Forwards to the empty Accessories overload above, so position changes are ignored unless
		// a subclass overrides it.
		onPositionChanged((Accessories) item, i, p);
	}

	@Override
	public void onIndexChanged(Item item, int i)
	{
		// The index reaches onCleared(Accessories, int), which drops it.
		onCleared((Accessories) item, i);
	}

	@Override
	public void onFunctionChanged(Item item, Direction direction)
	{
		onChanged((Accessories) item, direction);
	}

	@Override
	public void onSpeedChanged(Item item, int i)
	{
		onChanged((Accessories) item, i);
	}

	@Override
	public void onStarted(Item item)
	{
		onEvent((Accessories) item);
	}
}
