package nl.gallafen.train.track.model;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.model.Connection2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.TrainPorts;

/**
 * This implements a transfer table.
 */
public final class TransferTable extends SideTable {

	/**
	 * Create a new transfer table.
	 * @param t the owning switch track
	 * @param side the side for the table
	 * @param subNodes the sub-nodes for the table
	 */
	public TransferTable(TrainPorts t, Direction side, ImmutableList subNodes) {
		// Delegates with offset 0, so the table starts at the first position of its side.
		this(t, side, 0, subNodes);
	}

	/**
	 * Create a new transfer table.
	 * @param t the owning switch track
	 * @param side the side for the table
	 * @param offset the offset
	 */
	public TransferTable(TrainPorts t, Direction side, int offset) {
		// Uses the shared empty sub-node list, so a table built this way has size 0 until given
		// sub-nodes.
		this(t, side, offset, EMPTY_LIST);
	}

	/**
	 * Create a new transfer table.    
	 * @param t the owning switch track
	 * @param side the side for the table
	 * @param offset the offset
	 * @param subNodes the sub-nodes for the table
	 */
	public TransferTable(TrainPorts t, Direction side, int offset, ImmutableList subNodes) {
		super(t, side, offset, subNodes);
	}

	/**
	 * Get the switch track that has this transfer table.
	 * @return the track (may be <code>null</code>)
	 */
	public TrainPorts getNode() {
		// The cast assumes the owner is a TrainPorts; a null owner returns null, and callers check for
		// that.
		return (TrainPorts) getOwner();
	}

	@Override
	protected Node computeFirst() {
		// No first node without an owning track, with an unset state, or when the state rejects
		// the track's current mode.
		TrainPorts t = getNode();
		if (t != null) {
			nl.gallafen.train.model.TransferTable state = t.getPortA();
			if (!state.isNone() && state.matches(t.getPortB())) {
				int index = state.getValue();
				// The switch-state index is mapped through the track's table for this side; a
				// negative result means this side has no node for that state.
				index = t.getConnectionSet().indexOfStep(index, getSide());
				if (index >= 0) {
					return nodeAt(index);
				}
			}
		}
		return null;
	}

	/**
	 * For the specified sub-node, get the status for the transfer table.
	 * @param n the sub-node
	 * @return the status, or {@link nl.gallafen.train.model.TransferTable#NONE} if the sub-node is not linked
	 */
	public nl.gallafen.train.model.TransferTable getStatus(Node n) {
		// A node not in this table, or a table with no owning track, has no entry and reports
		// NONE.
		Connection2 entry = findEntry(n);
		if (entry == null) {
			return nl.gallafen.train.model.TransferTable.NONE;
		}
		return nl.gallafen.train.model.TransferTable.createActive(entry.getStep());
	}

	/**
	 * For the specified sub-node, get the entry for the transfer table.
	 * @param n the sub-node
	 * @return the entry, or <code>null</code> if entry was not found
	 */
	private Connection2 findEntry(Node n) {
		TrainPorts t = getNode();
		if (t != null) {
			// The index in this table's sub-nodes picks the row of the track table for this side.
			int i = indexOf(n);
			if (i >= 0) {
				return t.getConnectionSet().getStepAt(i, getSide());
			}
		}
		return null;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Compares exact runtime classes rather than instanceof, so equals stays symmetric with
		// other SideTable subclasses.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		TransferTable tt = (TransferTable) o;
		return sameTable(tt);
	}

	@Override
	public final boolean sameNode(Node n) {
		if (this == n) {
			return true;
		}
		if (n == null || getClass() != n.getClass()) {
			return false;
		}
		TransferTable tt = (TransferTable) n;
		// Matching compares the sub-nodes with sameNode, where equals compares them with equals.
		return matchesTable(tt);
	}

	@Override
	public String toString() {
		return "TransferTable '" + ownerName() + "', subNodes=" + size();
	}
	
	/**
	 * Create a transfer table for the specified side.
	 * @param side the node side
	 * @return the new transfer table
	 */
	public TransferTable withNode(Direction side) {
		// Returns the same instance when the side is unchanged, so callers can compare by identity
		// to detect a change.
		if (getSide() == side) {
			// No change
			return this;
		}
		return new TransferTable((TrainPorts) getOwner(), side, getOffset(), getNodes());
	}
	
	/**
	 * Create a transfer table that has zero offset and no sub-nodes.
	 * @return the new transfer table
	 */
	public TransferTable withoutOffset() {
		// Returns this only when the offset is already zero and there are no sub-nodes; otherwise
		// a copy is built with both reset.
		if (getOffset() == 0 && size() == 0) {
			// No change
			return this;
		}
		return new TransferTable((TrainPorts) getOwner(), getSide(), 0, EMPTY_LIST);
	}
	
	/**
	 * Create a transfer table that contains the sub-nodes.
	 * @param subNodes the sub-nodes
	 * @return the new transfer table
	 */
	public TransferTable withSubNodes(ImmutableList subNodes) {
		// Keeps this instance when the new list holds the same elements, so an unchanged list
		// creates no new table.
		if (getNodes().sameElements(subNodes)) {
			// No change
			return this;
		}
		return new TransferTable((TrainPorts) getOwner(), getSide(), getOffset(), subNodes);
	}

	@Override
	public NodeObserver observe(NodeListener context) {
		// An empty table has no cursor, so callers must handle null.
		return size() == 0 ? null : new TransferTableCursor(this, context);
	}
	
	@Override
	public SideTable withSide(Direction side) {
		// These overrides map the generic NodeGroup and SideTable copy operations onto the typed
		// methods above.
		return withNode(side);
	}
	
	@Override
	public NodeSequence withNodes(ImmutableList subNodes) {
		return withSubNodes(subNodes);
	}
	
	public NodeSequence withoutOffsetOf() {
		return withoutOffset();
	}

}
