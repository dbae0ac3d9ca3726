package nl.gallafen.train.track.model;

import nl.gallafen.train.model.Choice;
import nl.gallafen.train.model.Lane;
import nl.gallafen.train.model.NodeHandling;
import nl.gallafen.train.model.Side;

public final class SwitchGroup extends TrackGroup {

	/**
	 * Shared instance for "no lane and no defined side"; both factories return it instead of a new
	 * object.
	 */
	public static final SwitchGroup EMPTY = new SwitchGroup(null, Side.NONE, Choice.NONE, NodeHandling.NONE);

	public static final SwitchGroup create(Lane line, Side side) {
		// A lane with an undefined side, or a defined side without a lane, still gets a new group.
		if (line == null && !side.isDefined())
			return EMPTY;
		else
			return new SwitchGroup(line, side, Choice.DEFAULT, NodeHandling.DEPENDENT);
	}

	public static final SwitchGroup create(Lane line, Side side, Choice choice, NodeHandling nh) {
		if (line == null && !side.isDefined())
			return EMPTY;
		else
			return new SwitchGroup(line, side, choice, nh);
	}
	
	public Lane getLane() {
		return (Lane)getOwner();
	}
	
	public NodeHandling getNh() {
		return nh;
	}

	@Override
	public final boolean equals(Object group) {
		final boolean result;
		if (this == group)
			result = true;
		else if (group == null || getClass() != group.getClass())
			result = false;
		else {
			SwitchGroup o = (SwitchGroup)group;
			// Unlike sameNode, equals also requires equal choice and node handling.
			result = sameGroup(o) && nh == o.nh;
		}
		return result;
	}
	
	public SwitchGroup withSide(Side side) {
		 // Each wither keeps the lane and other fields and returns this when the value is
		 // unchanged.
		 return getSide() == side ?  this : new SwitchGroup(getLane(), side, getChoice(), getNh());
	}

	public SwitchGroup withChoice(Choice choice) {
		return getChoice() == choice ? this : new SwitchGroup(getLane(), getSide(), choice, getNh());
	}
	
	public SwitchGroup withNh(NodeHandling nh) {
		return getNh() == nh ? this : new SwitchGroup(getLane(), getSide(), getChoice(), nh);
	}

	@Override
	public GroupNode replaceSide(Side s) {
		return withSide(s);
	}

	@Override
	public GroupNode replaceChoice(Choice c) {
		return withChoice(c);
	}

	@Override
	public NodeObserver observe(NodeListener detach) {
		return isUnheld() ? null : new SwitchObserver(this, detach);
	}

	private SwitchGroup(Lane line, Side side, Choice choice, NodeHandling nh) {
		super(line, side, choice);
		this.nh = nh;
	}

	private final NodeHandling nh;

}
