/*
 * An abstract node sequence owned by station settings and tied to one side. The side is included
 * in the hash and compared by identity in both the strict and the loose comparison. Subclasses
 * supply `withSide` for copies with another side.
 */
package nl.gallafen.train.track.model;

import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.StationSettings;
import nl.gallafen.util.ImmutableList;

public abstract class SideTable extends NodeSequence {

	public SideTable(StationSettings owner, Direction side, int offset, ImmutableList subNodes) {
		super(owner, offset, subNodes);
		this.side = side;
	}

	public final Direction getSide() {
		return side;
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + side.hashCode();
	}

	protected final boolean sameTable(SideTable other) {
		return sameSequence(other) && this.side == other.side;
	}

	protected final boolean matchesTable(SideTable other) {
		return matchesSequence(other) && this.side == other.side;
	}

	public abstract SideTable withSide(Direction side);

	private final Direction side;

}
