package nl.gallafen.train.track.model;

import nl.gallafen.train.model.Event;
import nl.gallafen.util.Comparisons;
import nl.gallafen.util.ValueHolder;

/**
 * Holds its owner through the owner's holder, so the node can outlive the owner; see isOwnerless.
 */
public abstract class NodeBase extends ParentedNode {

	protected NodeBase(Event event) {
		this.owner = event != null ? event.getHolder() : null;
	}

	public final Event getOwner() {
		return owner != null ? (Event)owner.get() : null;
	}
	
	protected final String ownerName() {
		Event el = getOwner();
		return el != null ? el.getName() : "-";
	}

	@Override
	public int hashCode() {
		return owner != null ? owner.hashCode() : 0;
	}

	protected final boolean sameOwner(NodeBase o) {
		return Comparisons.equalsNullSafe(owner, o.owner);
	}

	/**
	 * Built without an owner at all, as opposed to an owner that is held but gone.
	 */
	public final boolean isUnheld() {
		return owner == null;
	}

	public final boolean isOwnerless() {
		// The holder is still kept but no longer yields an owner.
		return owner != null && owner.get() == null;
	}
	
	@Override
	public boolean isValid() {
		return true;
	}

	private final ValueHolder owner;

}
