/*
 * Base node that holds its owning item only through the item's entries value holder and reads the
 * owner back on each call. A node without a holder is unset; one whose holder now yields null is
 * orphaned. Hashing and reference comparison use the holder, not the item.
 */
package nl.gallafen.train.track;

import nl.gallafen.util.ValueHolder;
import nl.gallafen.util.EqualityHelper;
import nl.gallafen.train.model.Item;

public abstract class TrackObject extends TrackBase
{
	private final ValueHolder reference;

	protected TrackObject(Item model)
	{
		super();
		reference = model != null ? model.getEntries() : null;
	}

	public final Item getOwner()
	{
		return reference != null ? (Item) reference.get() : null;
	}

	protected final String getOwnerName()
	{
		Item owner = getOwner();
		return owner != null ? owner.getName() : "-";
	}

	@Override
	public int hashCode()
	{
		return this.reference != null ? this.reference.hashCode() : 0;
	}

	protected final boolean sameReference(TrackObject other)
	{
		return EqualityHelper.areEqual(this.reference, other.reference);
	}

	public final boolean isUnset()
	{
		return reference == null;
	}

	public final boolean isOrphaned()
	{
		return reference != null && reference.get() == null;
	}

	@Override
	public boolean isPresent()
	{
		return true;
	}
}
