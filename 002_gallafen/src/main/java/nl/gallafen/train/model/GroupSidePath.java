package nl.gallafen.train.model;

/**
 * A way out of a group (a block or a lane) on one of its sides, with the position it leads to.
 */
public final class GroupSidePath {

	private final TrainGroup group;
	private final TrackSide side;
	private final Object end;

	public GroupSidePath(TrainGroup group, TrackSide side, Object end) {
		this.group = group;
		this.side = side;
		this.end = end;
	}

	public TrainGroup getGroup() {
		return group;
	}

	public TrackSide getSide() {
		return side;
	}

	public Object getEnd() {
		return end;
	}
}
