package nl.gallafen.train.track.model;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.RouteChoice;

/**
 * The group node of a block on the given sides: a path ends in it, and it is rebuilt when the
 * block changes.
 */
public final class BlockNode extends TrackGroup implements NodeOwner {

	/**
	 * The block end that stands for no block in particular.
	 */
	public static final BlockNode EMPTY = new BlockNode(null, Direction.NONE, RouteChoice.NONE);

	public static final BlockNode of(Block2 block, Direction side, RouteChoice choice) {
		return new BlockNode(block, side, choice);
	}

	@Override
	public Block2 getBlock() {
		return (Block2)getOwner();
	}

	@Override
	public Direction getSides() {
		return getSide();
	}

	@Override
	public final boolean equals(Object group) {
		final boolean result;
		if (this == group)
			result = true;
		else if (group == null || getClass() != group.getClass())
			result = false;
		else
			result = sameGroup((BlockNode)group);
		return result;
	}

	public BlockNode withSide(Direction side) {
		return getSide() == side ? this : new BlockNode(getBlock(), side, getChoice());
	}

	public BlockNode withChoice(RouteChoice choice) {
		return getChoice() == choice ? this : new BlockNode(getBlock(), getSide(), choice);
	}

	@Override
	public GroupNode replaceSide(Direction s) {
		return withSide(s);
	}

	@Override
	public GroupNode replaceChoice(RouteChoice c) {
		return withChoice(c);
	}

	@Override
	public NodeObserver observe(NodeListener detach) {
		return isUnheld() ? null : new TrackObserver(this, detach);
	}

	private BlockNode(Block2 block, Direction side, RouteChoice choice) {
		super(block, side, choice);
	}

}
