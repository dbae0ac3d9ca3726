package nl.gallafen.train.model;

import nl.gallafen.util.ResourceItem;

/**
 * A group (a block or an intersection lane), one of its sides and the state the group takes
 * there. Instances are immutable; a side or state given as null is kept as Direction.NONE or
 * GroupState.OTHER.
 */
public abstract class GroupChange {
	private final ResourceItem group;
	private final Direction side;
	private final GroupState state;

	protected GroupChange(ResourceItem group, Direction side, GroupState state) {
		this.group = group;
		this.side = side != null ? side : Direction.NONE;
		this.state = state != null ? state : GroupState.OTHER;
	}

	public final ResourceItem getGroup() {
		return group;
	}

	public final Direction getSide() {
		return side;
	}

	public final GroupState getState() {
		return state;
	}
}
