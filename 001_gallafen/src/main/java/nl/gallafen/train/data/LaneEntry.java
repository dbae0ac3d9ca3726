package nl.gallafen.train.data;

import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Turnout;

/**
 * An entry of a lane source: the item a lane runs on and the side it leaves at.
 */
public final class LaneEntry {

	private final Turnout source;
	private final Direction side;

	public LaneEntry(Turnout source, Direction side) {
		this.source = source;
		this.side = side;
	}

	public Turnout getSource() {
		return source;
	}

	public Direction getSide() {
		return side;
	}
}
