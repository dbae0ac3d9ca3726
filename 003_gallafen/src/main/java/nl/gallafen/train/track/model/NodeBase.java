/*
 * Stores an owner through its resource set and gives subclasses owner-based hashing, comparison
 * and a display name. Nodes are valid by default; subclasses may narrow this.
 */
package nl.gallafen.train.track.model;

import nl.gallafen.util.Comparisons;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.ResourceSet;

public abstract class NodeBase extends ParentedNode {

	protected NodeBase(ResourceItem event) {
		// The node keeps the owner's resource set rather than the owner itself. A null owner gives
		// an unheld node.
		this.owner = event != null ? event.getResources() : null;
	}

	public final ResourceItem getOwner() {
		// The owner is looked up through the set on each call, so the result can become null after
		// the node was built.
		return owner != null ? (ResourceItem)owner.get() : null;
	}
	
	protected final String ownerName() {
		ResourceItem el = getOwner();
		return el != null ? el.getName() : "-";
	}

	@Override
	public int hashCode() {
		return owner != null ? owner.hashCode() : 0;
	}

	protected final boolean sameOwner(NodeBase o) {
		return Comparisons.equalsNullSafe(owner, o.owner);
	}

	public final boolean isUnheld() {
		// Unheld means there was never an owner, whereas ownerless below means the set exists but
		// no longer yields an item.
		return owner == null;
	}

	public final boolean isOwnerless() {
		return owner != null && owner.get() == null;
	}
	
	@Override
	public boolean isValid() {
		return true;
	}

	private final ResourceSet owner;

}
