/*
 * A group node for a turnout, seen from a side with a route choice and a turn direction. The
 * factories return the shared `EMPTY` group when there is neither a turnout nor a set side. The
 * `with` methods copy the group, or return it unchanged when the value is already the same.
 * `equals` adds the turn direction to the inherited comparison of owner, side and choice.
 * `observe` returns a `SwitchObserver` unless the group has no owner.
 */
package nl.gallafen.train.track.model;

import nl.gallafen.train.model.RouteChoice;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TurnDirection;
import nl.gallafen.train.model.Direction;

public final class SwitchGroup extends TrackGroup {

	/**
	 * `EMPTY` has a null owner, so it is unheld and invalid, and `observe` gives null for it.
	 */
	public static final SwitchGroup EMPTY = new SwitchGroup(null, Direction.NONE, RouteChoice.NONE, TurnDirection.NONE);

	public static final SwitchGroup create(Turnout line, Direction side) {
		// A null turnout with a set side still builds a new group, which is unheld like `EMPTY`.
		if (line == null && !side.isSet())
			return EMPTY;
		else
			return new SwitchGroup(line, side, RouteChoice.DEFAULT, TurnDirection.DEPENDENT);
	}

	public static final SwitchGroup create(Turnout line, Direction side, RouteChoice choice, TurnDirection nh) {
		if (line == null && !side.isSet())
			return EMPTY;
		else
			return new SwitchGroup(line, side, choice, nh);
	}
	
	public Turnout getLane() {
		return (Turnout)getOwner();
	}
	
	public TurnDirection getNh() {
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
			// The inherited `sameNode` and `hashCode` ignore choice and turn direction, so groups
			// that differ only in those match as nodes but are not equal.
			result = sameGroup(o) && nh == o.nh;
		}
		return result;
	}
	
	public SwitchGroup withSide(Direction side) {
		 // `getLane` resolves the owner again; if the owner is gone, the copy is built with null
		 // and becomes unheld.
		 return getSide() == side ?  this : new SwitchGroup(getLane(), side, getChoice(), getNh());
	}

	public SwitchGroup withChoice(RouteChoice choice) {
		return getChoice() == choice ? this : new SwitchGroup(getLane(), getSide(), choice, getNh());
	}
	
	public SwitchGroup withNh(TurnDirection nh) {
		return getNh() == nh ? this : new SwitchGroup(getLane(), getSide(), getChoice(), nh);
	}

	@Override
	public GroupNode replaceSide(Direction s) {
		return withSide(s);
	}

	@Override
	public GroupNode replaceChoice(RouteChoice c) {
		return withChoice(c);
	}

	@Override
	public NodeObserver observe(NodeListener detach) {
		return isUnheld() ? null : new SwitchObserver(this, detach);
	}

	private SwitchGroup(Turnout line, Direction side, RouteChoice choice, TurnDirection nh) {
		super(line, side, choice);
		this.nh = nh;
	}

	private final TurnDirection nh;

}
