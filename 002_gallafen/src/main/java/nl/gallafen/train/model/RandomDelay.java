/*
 * Action of type RANDOM_DELAY that holds only its delay and binds to no Marker.
 */
package nl.gallafen.train.model;

public final class RandomDelay extends Action2
{
	public RandomDelay(final int delay)
	{
		super(delay);
	}

	@Override
	public Action2 withId(final int delay)
	{
		Action2 result;
		// Returns this when getId already equals the requested delay; otherwise a new RandomDelay
		// is built.
		if (getId() == delay)
		{
			result = this;
		}
		else
		{
			result = new RandomDelay(delay);
		}
		return result;
	}

	@Override
	public ActionType getEventType()
	{
		return ActionType.RANDOM_DELAY;
	}

	@Override
	public Marker getBinding()
	{
		return null;
	}
}
