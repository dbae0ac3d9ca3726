package nl.gallafen.train.track.model;

import nl.gallafen.train.model.ShiftTableElement;
import nl.gallafen.train.model.ShiftTableEntry;
import nl.gallafen.train.model.ShiftTableResult;
import nl.gallafen.util.ImmutableList;

/**
 * A sequence whose active node is picked by the shift table element's current result index.
 */
public final class ShiftTable extends NodeSequence {

	public ShiftTable(ShiftTableElement owner, ImmutableList subNodes) {
		this(owner, 0, subNodes);
	}

	public ShiftTable(ShiftTableElement owner, int offset) {
		this(owner, offset, EMPTY_LIST);
	}

	public ShiftTable(ShiftTableElement owner, int offset, ImmutableList subNodes) {
		super(owner, offset, subNodes);
	}

	public ShiftTableElement getElement() {
		return (ShiftTableElement)getOwner();
	}

	@Override
	protected Node computeFirst() {
		ShiftTableElement element = getElement();
		if (element != null) {
			ShiftTableResult d = element.getState();
			// The state must be non-empty and match the target state, so a table still moving
			// selects nothing.
			if (!d.isEmpty() && d.matches(element.getTargetState())) {
				int index = d.getIndex();
				if (index >= 0)
					return nodeAt(index);
			}
		}
		return null;
	}

	public ShiftTableResult getTypeAt(Node n) {
		ShiftTableEntry e = findEntry(n);
		// A node not in the table, or a table without an element, gives NONE.
		return e == null ? ShiftTableResult.NONE : ShiftTableResult.of(e.getValue());
	}

	private ShiftTableEntry findEntry(Node n) {
		ShiftTableElement element = getElement();
		if (element != null) {
			int index = indexOf(n);
			if (index >= 0)
				return (ShiftTableEntry)element.getEntries().entryAt(index);
		}
		return null;
	}

	@Override
	public final boolean equals(Object o) {
		final boolean result;
		if (this == o)
			result = true;
		else if (o == null || getClass() != o.getClass())
			result = false;
		else
			result = sameSequence((ShiftTable)o);
		return result;
	}

	@Override
	public final boolean sameNode(Node other) {
		final boolean result;
		if (this == other)
			result = true;
		else if (other == null || getClass() != other.getClass())
			result = false;
		else
			result = matchesSequence((ShiftTable)other);
		return result;
	}

	@Override
	public String toString() {
		return "ShiftTable '" + ownerName() + "', subNodes=" + size();
	}

	@Override
	public ShiftTable withoutOffset() {
		// Returns a fresh empty table at offset 0; existing nodes are dropped, not kept.
		return getOffset() == 0 && size() == 0 ?  this : new ShiftTable(getElement(), 0, EMPTY_LIST);
	}

	@Override
	public ShiftTable withNodes(ImmutableList subNodes) {
		// The current offset is kept; the constructor may trim the new list and raise it further.
		return getNodes().sameElements(subNodes) ? this : new ShiftTable(getElement(), getOffset(), subNodes);
	}

	@Override
	public NodeObserver observe(NodeListener detach) {
		return isUnheld() ? null : new ShiftTableObserver(this, detach);
	}

}
