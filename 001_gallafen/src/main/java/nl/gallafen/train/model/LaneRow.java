package nl.gallafen.train.model;

/**
 * A row of a lane table: the lane and the direction it is used in.
 */
public final class LaneRow {

	private final Turnout lane;
	private final Direction direction;

	public LaneRow(Turnout lane, Direction direction) {
		this.lane = lane;
		this.direction = direction;
	}

	public Turnout getLane() {
		return lane;
	}

	public Direction getDirection() {
		return direction;
	}
}
