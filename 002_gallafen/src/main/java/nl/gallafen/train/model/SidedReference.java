package nl.gallafen.train.model;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.ResourceSet;

/**
 * Event with a reference that may have <em>become</em> volatile in order to support <i>late binding</i>
 */
public abstract class SidedReference extends ReferencedDelay
{
	/**
	 * Optional train group reference, held the same way as the item reference.
	 */
	private final ResourceSet sideRef;
	private final Direction side;

	/**
	 * Derived constructor
	 * 
	 * @param item The bound item with the event (otherwise {@code null})
	 * @param trainGroup Referenced group (otherwise {@code null})
	 * @param side Where the message is received
	 * @param delay Delay to postpone execution
	 */
	protected SidedReference(final ResourceItem item, final TrainGroup trainGroup, final Direction side, final int delay)
	{
		super(item, delay);
		sideRef = trainGroup != null ? trainGroup.getResources() : null;
		this.side = side;
	}

	// Delegates
	/**
	 * Get target item of this event (may be {@code null}) <i>in late binding</i>
	 * 
	 * @return Reference to target item
	 */
	public final TrainGroup getSideRef()
	{
		return sideRef != null ? (TrainGroup) sideRef.get() : null;
	}

	/**
	 * Get side for this event
	 * 
	 * @return Side setting
	 */
	public final Direction getSide()
	{
		return side;
	}

	// Overrides
	@Override
	public int hashCode()
	{
		// Combines the base hash, the group reference (0 when absent) and the side, in the fields
		// sameSideAs compares.
		return (31 * ((31 * super.hashCode()) + (sideRef != null ? sideRef.hashCode() : 0))) + side.hashCode();
	}

	/**
	 * To support derives of this event
	 */
	protected final boolean sameSideAs(final SidedReference other)
	{
		// Unlike the base, the group reference is compared with an equality helper, not identity.
		return sameAs(other) && nl.gallafen.util.EqualityHelper.areEqual(sideRef, other.sideRef) && (side == other.side);
	}

	public final boolean isSideDangling()
	{
		return (sideRef != null) && (sideRef.get() == null);
	}
	
	@Override
	public boolean hasDanglingReference()
	{
		// Dangling when either the item or the group reference is no longer reachable.
		return isDangling() || isSideDangling();
	}
}
