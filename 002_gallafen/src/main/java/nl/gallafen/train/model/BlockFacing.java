package nl.gallafen.train.model;

import java.util.Objects;

/**
 * A block together with the side of it that a train faces or enters from.
 */
public final class BlockFacing implements BlockLocation {

	private final Block2 block;
	private final Direction side;

	/**
	 * A null side is taken as NONE.
	 */
	public BlockFacing(Block2 block, Direction side) {
		this.block = block;
		this.side = side != null ? side : Direction.NONE;
	}

	/**
	 * The side given as a track side, which names the same sides; a null side is taken as NONE.
	 */
	public BlockFacing(Block2 block, TrackSide side) {
		this(block, side != null ? Direction.valueOf(side.name()) : null);
	}

	public static BlockFacing forBlockDirection(Block2 block, Direction side) {
		return new BlockFacing(block, side);
	}

	public static BlockFacing forBlockDirection(Block2 block, TrackSide side) {
		return new BlockFacing(block, side);
	}

	/**
	 * @param bothSides true for a facing that covers both sides of the block, false for one with
	 *                  no side set
	 */
	public static BlockFacing forBlock(Block2 block, boolean bothSides) {
		return new BlockFacing(block, bothSides ? Direction.BOTH : Direction.NONE);
	}

	@Override
	public Block2 getBlock() {
		return block;
	}

	@Override
	public Direction getSide() {
		return side;
	}

	/**
	 * @return whether the block is set and its speed is a number
	 */
	public boolean hasValidSpeed() {
		return block != null && !Float.isNaN(block.getSpeed());
	}

	@Override
	public TrackSide getTrackSide() {
		return TrackSide.valueOf(side.name());
	}

	/**
	 * @return whether the side the block is faced from is clear: no signal of that side blocks it
	 */
	public boolean isOpen() {
		return TrainHelper.getSideData(block, side).isClear();
	}

	/**
	 * @return whether the side the block is faced from blocks, so that a train must hold it
	 */
	public boolean isRequired() {
		return TrainHelper.getSideData(block, side).isBlocking();
	}

	/**
	 * @return the facing the train takes when it reverses in the block: the block faced from the
	 *         other side
	 */
	public BlockFacing resolveForTrain(Train2 train) {
		return reversed();
	}

	/**
	 * The same block faced from the other side; BOTH and NONE stay as they are.
	 */
	public BlockFacing reversed() {
		return new BlockFacing(block, side.reverse());
	}

	/**
	 * The station of the block, or null when the block is in none.
	 */
	public StationData getStation() {
		return block.getStation();
	}

	/**
	 * Same block (by identity) and same side.
	 */
	public boolean isSameAs(BlockFacing other) {
		return other != null && block == other.block && side == other.side;
	}

	/**
	 * Same block (by identity) and a side that covers the other's side.
	 */
	public boolean isCompatibleWith(BlockFacing other) {
		return other != null && block == other.block && side.covers(other.side);
	}

	/**
	 * Same block (by identity) and the same side.
	 */
	public boolean isFor(Block2 block, TrackSide side) {
		return isSameAs(new BlockFacing(block, side));
	}

	/**
	 * Same block (by identity) and a side that covers the given side.
	 */
	public boolean coversFacing(Block2 block, TrackSide side) {
		return isCompatibleWith(new BlockFacing(block, side));
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof BlockFacing && isSameAs((BlockFacing) obj);
	}

	@Override
	public int hashCode() {
		return Objects.hash(System.identityHashCode(block), side);
	}

	@Override
	public String toString() {
		return (block != null ? block.getName() : "-") + "/" + side;
	}
}
