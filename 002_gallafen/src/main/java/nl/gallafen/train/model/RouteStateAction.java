package nl.gallafen.train.model;

import nl.gallafen.util.ResourceItem;

/**
 * Event that gives a route command to its train or car, held the same way as the item reference
 * to support <i>late binding</i>
 */
public abstract class RouteStateAction extends ReferencedDelay
{
	private final RouteState state;

	/**
	 * Derived constructor
	 * 
	 * @param item The bound train or car with the event (otherwise {@code null})
	 * @param state Route command to give
	 * @param delay Delay to postpone execution
	 */
	protected RouteStateAction(final ResourceItem item, final RouteState state, final int delay)
	{
		super(item, delay);
		this.state = state;
	}

	/**
	 * Get the route command of this event
	 * 
	 * @return The command
	 */
	public final RouteState getRouteStatus()
	{
		return state;
	}

	@Override
	public int hashCode()
	{
		return (31 * super.hashCode()) + state.hashCode();
	}

	/**
	 * To support derives of this event
	 */
	protected final boolean sameAs(final RouteStateAction other)
	{
		return sameAs((ReferencedDelay) other) && (state == other.state);
	}

	@Override
	public Marker getBinding()
	{
		return state;
	}

	/**
	 * Gives the command to the resolved item: START runs it in automatic control, FINISH lets the
	 * route end, STOP stops it, as the route menus do.
	 * 
	 * @param item The resolved train or car (otherwise {@code null})
	 * @return Whether the command was given; not for a missing item or NONE
	 */
	protected final boolean apply(final RouteController item)
	{
		if (item == null)
		{
			return false;
		}
		switch (state)
		{
			case START:
				item.setRouteMode(ControlType2.AUTOMATIC);
				return true;
			case FINISH:
				item.releaseRoute();
				return true;
			case STOP:
				item.stopRoute();
				return true;
			default:
				return false;
		}
	}
}
