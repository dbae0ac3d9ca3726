package nl.gallafen.train.model;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.ResourceSet;

/**
 * Event with a second reference, to a route node, held the same way as the item reference to
 * support <i>late binding</i>
 */
public abstract class NodeRoute extends ReferencedDelay
{
	/**
	 * Null when built without a node; otherwise the node is read through its handle.
	 */
	private final ResourceSet nodeRef;

	/**
	 * Derived constructor
	 * 
	 * @param item The bound item with the event (otherwise {@code null})
	 * @param node Referenced route node (otherwise {@code null})
	 * @param delay Delay to postpone execution
	 */
	protected NodeRoute(final ResourceItem item, final ResourceItem node, final int delay)
	{
		super(item, delay);
		nodeRef = node != null ? node.getResources() : null;
	}

	/**
	 * Get the route node of this event (may be {@code null}) <i>in late binding</i>
	 * 
	 * @return Reference to the node
	 */
	public final Object getNode()
	{
		return nodeRef != null ? nodeRef.get() : null;
	}

	@Override
	public int hashCode()
	{
		// Unbound nodes hash as 0, as in the base.
		return (31 * super.hashCode()) + (nodeRef != null ? nodeRef.hashCode() : 0);
	}

	/**
	 * To support derives of this event
	 */
	protected final boolean sameAs(final NodeRoute other)
	{
		return sameAs((ReferencedDelay) other) && (nodeRef == other.nodeRef);
	}

	@Override
	public boolean hasDanglingReference()
	{
		// Dangling when either the item or the node is no longer reachable.
		return isDangling() || ((nodeRef != null) && (nodeRef.get() == null));
	}
}
