package nl.gallafen.train.model;

import java.util.Objects;

/**
 * A condition on one side of a block.
 */
public abstract class GroupSide implements Condition2 {

	private final Block2 block;
	private final Direction side;

	/**
	 * A null side is taken as NONE.
	 */
	protected GroupSide(Block2 block, Direction side) {
		this.block = block;
		this.side = side != null ? side : Direction.NONE;
	}

	/**
	 * Create an {@link ObjectType} containing references to the bound elements
	 */
	public abstract ObjectType describe();

	public Block2 getBlock() {
		return block;
	}

	public final Direction getSide() {
		return side;
	}

	/**
	 * Shows ??? when there is no block.
	 */
	public final String getBlockName() {
		return block != null ? block.getName() : "???";
	}

	/**
	 * Single only when a block is present.
	 */
	@Override
	public boolean isSingle() {
		return block != null;
	}

	/**
	 * Same block (by identity) and same side.
	 */
	protected final boolean matches(GroupSide other) {
		return block == other.block && side == other.side;
	}

	@Override
	public int hashCode() {
		return Objects.hash(System.identityHashCode(block), side);
	}
}
