package nl.gallafen.train.model;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.ResourceSet;

/**
 * Implementation of an item-specific condition
 */
public abstract class ReferencedCondition implements Condition2
{
	/**
	 * Null when built without an item; getRef then also returns null.
	 */
	private final ResourceSet ref;

	protected ReferencedCondition(final ResourceItem item)
	{
		ref = item != null ? item.getResources() : null;
	}

	/**
	 * Get target item of this condition (if any) <i>in late binding</i>
	 * 
	 * @return Reference to target item
	 */
	public final ResourceItem getRef()
	{
		return ref != null ? (ResourceItem) ref.get() : null;
	}

	/**
	 * Create an {@link ObjectType} containing references to the bound elements
	 * 
	 * @return {@link ObjectType}
	 */
	public abstract ObjectType describe();

	@Override
	public int hashCode()
	{
		return ref != null ? ref.hashCode() : 0;
	}

	/**
	 * To support derivatives
	 */
	protected final boolean sameAs(final ReferencedCondition other)
	{
		// Identity comparison; two unbound conditions are equal here.
		return ref == other.ref;
	}

	public final boolean isUnbound() {
            return ref == null;
        }

	public final boolean isDangling() {
            return (ref != null) && (ref.get() == null);
        }
	
	public boolean hasDanglingReference()
	{
		return isDangling();
	}
	/**
	 * Shows ??? when unbound or dangling.
	 */
	protected final String describeRef()
	{
		final ResourceItem item = getRef();
		return item != null ? item.getName() : "???";
	}
}
