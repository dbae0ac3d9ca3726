/*
 * Wait condition that a block side is occupied at an offset along the block; it can never be
 * satisfied directly. createTrack builds the OccupiedBlockBehavior that follows the train toward
 * that offset.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.HashUtil;

public final class OccupiedBlock2 extends GroupSide  implements WaitCondition {
	private final float offset;

	public OccupiedBlock2(Block2 block, Direction side, float offset) {
		super(block, side);
		this.offset = offset;
	}

	@Override
	public ObjectType describe() {
		return ObjectType.TRAIN;
	}

	@Override
	public ComponentType getType() {
		return ComponentType.BLOCK_POSITION;
	}

	@Override
	public boolean isSatisfiable() {
		return false;
	}

	public float getOffset() {
		return offset;
	}

	/**
	 * A negative offset counts back from the block's end: with length 100 and offset -20 the
	 * result is 80. Zero or positive offsets are returned unchanged.
	 */
	float getOffsetFor(Block2 block) {
		var offset = getOffset();
		if (offset < 0)
			offset += block.getLength();
		return offset;
	}

	@Override
	public Marker getState() {
		return getSide();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// The offset is combined with the inherited block and side hash, matching sameAs, which
		// compares both.
		return prime * super.hashCode() + HashUtil.hash(offset);
	}

	@Override
	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (object == null || getClass() != object.getClass())
			return false;
		return sameAs((OccupiedBlock2) object);
	}

	public boolean sameAs(OccupiedBlock2 o) {
		// matches compares the inherited block and side. The offset must also be exactly equal.
		return matches(o) && offset == o.offset;
	}

	@Override
	public String toString() {
		return "Block '" + getBlockName() + "' occupied, side=" + getSide();
	}

	@Override
	public Subscriber createTrack(Callback callback) {
		return new OccupiedBlockBehavior(this, callback);
	}

	@Override
	public Block2 getBlock() {
		return super.getBlock();
	}
}
