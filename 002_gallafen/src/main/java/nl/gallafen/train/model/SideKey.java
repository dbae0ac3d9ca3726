package nl.gallafen.train.model;

import java.util.Objects;

/**
 * Names one side of a block: the block's id and the side.
 */
public final class SideKey {
	private final String blockId;
	private final TrackSide side;

	public SideKey(String blockId, TrackSide side) {
		this.blockId = blockId;
		this.side = side;
	}

	public TrackSide getSide() {
		return side;
	}

	@Override
	public int hashCode() {
		return Objects.hash(blockId, side);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof SideKey)) return false;
		SideKey other = (SideKey) obj;
		return Objects.equals(blockId, other.blockId) && Objects.equals(side, other.side);
	}
}
