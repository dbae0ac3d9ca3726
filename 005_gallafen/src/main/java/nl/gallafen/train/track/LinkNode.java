/*
 * A track node that links an owning item to one successor node and, when that successor is
 * present, becomes its parent. Searches go straight to the stored successor. getEnd follows only
 * the node that the subclass's computeSuccessor picks, so a link whose current state rejects the
 * path ends nowhere. equals compares successors by equality, while structural comparison uses
 * sameAs.
 */
package nl.gallafen.train.track;

import nl.gallafen.util.EqualityHelper;
import nl.gallafen.train.model.Item;

public abstract class LinkNode extends TrackObject
{
	private final Node successor;

	protected LinkNode(Item item, Node successor)
	{
		super(item);
		this.successor = successor;
		// A null successor fails the instanceof test, so no parent is set.
		if (successor instanceof TrackBase && successor.isPresent())
			((TrackBase) successor).parent = this;
	}

	public final Node getSuccessor()
	{
		return this.successor;
	}

	@Override
	public final Linkable findWith(Finder finder)
	{
		return this.successor != null ? this.successor.findWith(finder) : null;
	}

	@Override
	public final Linkable findOther(Finder finder)
	{
		return this.successor != null ? this.successor.findOther(finder) : null;
	}

	@Override
	public final Linkable getEnd()
	{
		Node next = computeSuccessor();
		return next != null ? next.getEnd() : null;
	}

	protected abstract Node computeSuccessor();

	@Override
	public int hashCode()
	{
		int result = super.hashCode();
		if (successor != null)
			result = 31 * result + successor.hashCode();
		return result;
	}

	protected final boolean sameAs(LinkNode other)
	{
		return sameReference(other) && EqualityHelper.areEqual(this.successor, other.successor);
	}

	protected final boolean sameStructureAs(LinkNode other)
	{
		return sameReference(other) && accepts(other.successor);
	}

	private boolean accepts(Node other)
	{
		return successor != null ? successor.sameAs(other) : other == null;
	}

	public abstract LinkNode withSuccessor(Node other);
}
