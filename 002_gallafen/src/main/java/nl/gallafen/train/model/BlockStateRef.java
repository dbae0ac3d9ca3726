/*
 * Immutable triple of a block, a side and a group state. Each with... method returns this when the
 * value is unchanged and a new reference otherwise.
 */
package nl.gallafen.train.model;

public final class BlockStateRef extends GroupChange {
	public BlockStateRef(Block2 block, Direction side, GroupState state) {
		super(block, side, state);
	}

	public Block2 getBlock() {
		return (Block2) getGroup();
	}

	public BlockStateRef withBlock(Block2 block) {
		// The block is compared by identity here, while the side and the state are compared with
		// equals.
		if(getBlock() == block)
			return this;
		else
			return new BlockStateRef(block, getSide(), getState());
	}

	public BlockStateRef withSide(Direction side) {
		if(getSide().equals(side))
			return this;
		else
			return new BlockStateRef(getBlock(), side, getState());
	}

	public BlockStateRef withState(GroupState state) {
		if(getState().equals(state))
			return this;
		else
			return new BlockStateRef(getBlock(), getSide(), state);
	}
}
