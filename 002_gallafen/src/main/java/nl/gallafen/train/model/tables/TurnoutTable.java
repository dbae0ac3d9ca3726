package nl.gallafen.train.model.tables;

import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.model.interlock.ConfiguredPosition;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.train.track.model.NodeListener;
import nl.gallafen.train.track.model.NodeObserver;
import nl.gallafen.train.track.model.NodeSequence;
import nl.gallafen.util.ImmutableList;

/**
 * The nodes behind a turnout, one for each of its states: the node at the index of the state the
 * turnout is in is the open one.
 */
public final class TurnoutTable extends NodeSequence implements ConfiguredPosition {

	public TurnoutTable(TurnoutControl owner, TrackSide side, ImmutableList subNodes) {
		this(owner, side, 0, subNodes);
	}

	/**
	 * The table behind an accessory turnout, which has no side.
	 */
	public TurnoutTable(TrainSettings owner, int offset, ImmutableList subNodes) {
		this(owner, TrackSide.BOTH, offset, subNodes);
	}

	public TurnoutTable(TrackElement owner, TrackSide side, int offset, ImmutableList subNodes) {
		super(owner, offset, subNodes);
		this.side = side;
	}

	public TrackElement getElement() {
		return (TrackElement)getOwner();
	}

	public TrackSide getSide() {
		return side;
	}

	/**
	 * @return the settings of the turnout, or null when the turnout carries none.
	 */
	@Override
	public TrainSettings getSettings() {
		TrackElement element = getElement();
		return element instanceof TrainSettings ? (TrainSettings)element : null;
	}

	@Override
	protected Node computeFirst() {
		TrackElement element = getElement();
		if (element != null) {
			State d = element.getCurrentState();
			// The turnout must be in the state it was last set to, so a turnout still switching
			// selects nothing. A state's code is its index, as getPartAt reads it.
			if (d != null && !d.isNone() && d.matches(element.getLastState()))
				return nodeAt(d.getCode());
		}
		return null;
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + side.hashCode();
	}

	@Override
	public final boolean equals(Object o) {
		final boolean result;
		if (this == o)
			result = true;
		else if (o == null || getClass() != o.getClass())
			result = false;
		else
			result = sameSequence((TurnoutTable)o) && side == ((TurnoutTable)o).side;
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
			result = matchesSequence((TurnoutTable)other) && side == ((TurnoutTable)other).side;
		return result;
	}

	@Override
	public String toString() {
		return "TurnoutTable '" + ownerName() + "', side=" + side + ", subNodes=" + size();
	}

	@Override
	public TurnoutTable withoutOffset() {
		return getOffset() == 0 && size() == 0 ? this : new TurnoutTable(getElement(), side, 0, EMPTY_LIST);
	}

	@Override
	public TurnoutTable withNodes(ImmutableList subNodes) {
		return getNodes().sameElements(subNodes) ? this : new TurnoutTable(getElement(), side, getOffset(), subNodes);
	}

	@Override
	public NodeObserver observe(NodeListener detach) {
		return isUnheld() ? null : new TableStateObserver(this, getElement(), detach);
	}

	private final TrackSide side;

}
