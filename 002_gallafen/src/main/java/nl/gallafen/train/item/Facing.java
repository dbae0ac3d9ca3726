package nl.gallafen.train.item;

/**
 * The four straight ways a tile can face; each one is drawn as its compass {@link Direction}.
 */
public enum Facing {
	NORTH(Direction.NORTH), EAST(Direction.EAST), SOUTH(Direction.SOUTH), WEST(Direction.WEST);

	private final Direction direction;

	Facing(final Direction direction) {
		this.direction = direction;
	}

	public Direction getDirection() {
		return direction;
	}
}
