package nl.gallafen.train.model;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.ResourceSet;

/**
 * Event with a reference that has <em>become</em> volatile in order to support <i>late binding</i>
 */
public abstract class ReferencedDelay<T extends ResourceItem> extends Action2
{
	/**
	 * Null when built without an item; otherwise the item is read through its resource set.
	 */
	private final ResourceSet ref;

	/**
	 * Derived constructor
	 * 
	 * @param event Reference to object that has the event (otherwise {@code null})
	 * @param delay Delay to postpone execution
	 */
	protected ReferencedDelay(final ResourceItem event, final int delay)
	{
		super(delay);
		ref = event != null ? event.getResources() : null;
	}

	// Delegates
	/**
	 * Get target item of this event (if any) <i>in late binding</i>
	 * 
	 * @return Reference to target item
	 */
	@SuppressWarnings("unchecked")
	public final T getRef()
	{
		return ref != null ? (T) ref.get() : null;
	}

	// Abstract methods
	/**
	 * Create an {@link ObjectType} containing references to the bound objects
	 */
	public abstract ObjectType buildEntry();

	// Overrides
	@Override
	public int hashCode()
	{
		// Unbound references hash as 0.
		return (31 * super.hashCode()) + (ref != null ? ref.hashCode() : 0);
	}

	/**
	 * To support derives from this event
	 */
	protected final boolean sameAs(final ReferencedDelay other)
	{
		// References are compared by identity, so equality needs the same resource set object.
		return hasSameId(other) && (ref == other.ref);
	}

	public final boolean isUnbound() {
            return ref == null;
        }

	/**
	 * Dangling means it was bound once but the resource set now gives null.
	 */
	public final boolean isDangling() {
            return (ref != null) && (ref.get() == null);
        }
	
	@Override
	public boolean hasDanglingReference()
	{
		return isDangling();
	}
}
