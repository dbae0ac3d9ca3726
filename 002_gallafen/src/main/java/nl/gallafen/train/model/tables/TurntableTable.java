package nl.gallafen.train.model.tables;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.model.Turntable;
import nl.gallafen.train.model.TurntableConnection;
import nl.gallafen.train.model.track.Turnout;
import nl.gallafen.train.track.model.GroupNode;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.train.track.model.NodeListener;
import nl.gallafen.train.track.model.NodeObserver;
import nl.gallafen.train.track.model.NodeSequence;
import nl.gallafen.util.ImmutableList;

/**
 * The nodes behind a turntable, one for each of its connected positions: the node at the index of
 * the position the turntable is in is the open one.
 */
public final class TurntableTable extends NodeSequence implements Turnout {

	public TurntableTable(TurnoutControl owner, int offset) {
		this(owner, offset, EMPTY_LIST);
	}

	public TurntableTable(TurnoutControl owner, int offset, ImmutableList subNodes) {
		super(owner, offset, subNodes);
	}

	public TurnoutControl getControl() {
		return (TurnoutControl)getOwner();
	}

	/**
	 * @return the turntable control that holds this table
	 */
	public TurnoutControl getHolder() {
		return getControl();
	}

	/**
	 * @return the node at the position, or null when the position is outside the table
	 */
	public Node getPositionAt(int index) {
		return nodeAt(index);
	}

	@Override
	public TrackSide sideFor(Block2 from, Block2 to) {
		for (Node position : (Iterable<Node>)getNodes()) {
			GroupNode group = position != null ? position.firstGroup() : null;
			if (group != null && group.getPart() != from && group.getPart() == to)
				return TrackSide.valueOf(group.getSide().name());
		}
		return TrackSide.BOTH;
	}

	@Override
	public TurntableConnection connectionTo(Node position) {
		TurnoutControl control = getControl();
		Turntable turntable = control != null ? control.getTurntableItem() : null;
		if (turntable == null)
			return null;
		int step = turntable.trackIndexOfPosition(indexOf(position));
		return step >= 0 ? (TurntableConnection)turntable.getConnection(step) : null;
	}

	@Override
	protected Node computeFirst() {
		TurnoutControl control = getControl();
		if (control != null) {
			State d = control.getCurrentState();
			// The turntable must be at the position it was last set to, so a turning table
			// selects nothing.
			if (d != null && !d.isNone() && d.matches(control.getLastState()))
				return getPositionAt(d.getCode());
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
			result = sameSequence((TurntableTable)o);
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
			result = matchesSequence((TurntableTable)other);
		return result;
	}

	@Override
	public String toString() {
		return "TurntableTable '" + ownerName() + "', subNodes=" + size();
	}

	@Override
	public TurntableTable withoutOffset() {
		return getOffset() == 0 && size() == 0 ? this : new TurntableTable(getControl(), 0, EMPTY_LIST);
	}

	@Override
	public TurntableTable withNodes(ImmutableList subNodes) {
		return getNodes().sameElements(subNodes) ? this : new TurntableTable(getControl(), getOffset(), subNodes);
	}

	@Override
	public NodeObserver observe(NodeListener detach) {
		return isUnheld() ? null : new TableStateObserver(this, getControl(), detach);
	}

}
