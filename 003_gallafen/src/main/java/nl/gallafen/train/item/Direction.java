package nl.gallafen.train.item;

import nl.gallafen.util.Ordinal;

/**
 * Compass directions on the grid.
 * <p>
 * Indices start at 0 = N and count counterclockwise; NONE has index -1.
 */
public enum Direction implements Ordinal {

	/**
	 * Indices follow declaration order, so values()[i] is the constant with index i; reordering
	 * these breaks fromIndex.
	 */
	NORTH(0, "N", 0, -1),
	NORTH_WEST(1, "NW", -1, -1),
	WEST(2, "W", -1, 0),
	SOUTH_WEST(3, "SW", -1, 1),
	SOUTH(4, "S", 0, 1),
	SOUTH_EAST(5, "SE", 1, 1),
	EAST(6, "E", 1, 0),
	NORTH_EAST(7, "NE", 1, -1),
	NONE(-1, "", 0, 0);

	/**
	 * Number of real compass points; NONE is excluded, so fromIndex never yields NONE from an
	 * index.
	 */
	public static final int count = 8;
	public static final int half = 4;
	public static final int quarter = 2;

	private static final Direction[] directions;
	static {
		directions = Direction.values();
	}

	/** Parses a label such as "N" or "SW". A null or empty name, or an unknown second letter after N or S,
	 * gives defaultValue; an unknown first letter gives NONE. */
	public static final Direction parse(String name, Direction defaultValue) {
		// A null name is treated like an empty one and gives defaultValue.
		int length = name != null ? name.length() : 0;
		if (length == 0) return defaultValue;
		switch(name.charAt(0)) {
			case 'N':
				if (length == 1) return Direction.NORTH;
				char c1 = name.charAt(1);
				if (c1 == 'W') return NORTH_WEST;
				if (c1 == 'E') return NORTH_EAST;
				// An unknown second letter after N falls through to defaultValue, not NONE; "NX"
				// gives defaultValue.
				break;
			case 'S':
				if (length == 1) return Direction.SOUTH;
				c1 = name.charAt(1);
				if (c1 == 'W') return SOUTH_WEST;
				if (c1 == 'E') return SOUTH_EAST;
				break;
			case 'W': return WEST;
			case 'E': return EAST;
			default: return NONE;
		}
		return defaultValue;
	}

	private final int index;
	private final int dx;
	private final int dy;
	private final String label;

	private Direction(int index, String label, int dx, int dy) {
		this.index = index;
		this.label = label;
		this.dx = dx;
		this.dy = dy;
	}

	public boolean isSet() {
		return this != NONE;
	}

	/** Returns the index of this direction.
	* Compass points start at 0 = N, count counterclockwise, NONE-ordinal is -1. */
	@Override
	public int getOrdinal() {
		return index;
	}

	public int getDx() {
		return dx;
	}
	public int getDy() {
		return dy;
	}

	public boolean isDiagonal() {
		// Odd indices are the diagonals: NW=1, SW=3, SE=5, NE=7.
		return (index & 1) != 0;
	}

	public boolean isHorizontal() {
		return this == WEST || this == EAST;
	}
	public boolean isVertical() {
		return this == NORTH || this == SOUTH;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * An index outside 0..7 returns this unchanged, so NONE.fromIndex(9) stays NONE.
	 */
	public Direction fromIndex(int i) {
		return i >= 0 && i < count ? directions[i]: this;
	}

	public boolean isAligned(Direction direction) {
		return isSet() && (this == direction || isOpposite(direction));
	}

	public boolean isOpposite(Direction direction) {
		// Adding half a turn, e.g. NW (1) is opposite SE (5).
		return isSet() && direction.index == (index + half) % count;
	}

	public Direction opposite() {
		return rotate(half);
	}

	public Direction mirror() {
		// Reflects across the N-S axis: W (2) gives 6 = E. North gives 8, which is out of range,
		// so North returns itself.
		return fromIndex(count - index);
	}

	public Direction rotate(int steps) {
		// Adding 8 keeps negative steps in range: N rotated -1 gives (0-1+8)%8 = 7 = NE.
		return isSet() ? fromIndex((index + steps + count) % count): NONE;
	}

	public Direction turn(boolean clockwise) {
		// Indices count counterclockwise, so one step clockwise is 7 steps counterclockwise.
		return isSet() ? rotate(clockwise ? 7: 1): NONE;
	}

	/** Get the direction of this relative to given otherDirection.
	 * @param otherDirection the reference direction
	 * @return the turned direction of this
	 */
	public Direction relativeTo(Direction otherDirection) {
		// NONE as either side leaves this unchanged.
		return isSet() && otherDirection.isSet() ? fromIndex((index - otherDirection.index + count) % count): this;
	}

	/** Return the fraction of a clockwise circle turn from North.
	 * @return 0 = North, West = -0.25, SouthWest = -0.375
	 */
	public double getTurns() {
		// Negative because indices grow counterclockwise; NONE gives NaN.
		return isSet() ? -0.125 * index: Double.NaN;
	}

	/** Get the degrees clockwise from North.
	 * @return degrees.
	 */
	public double getDegrees() {
		return isSet() ? -45 * index: Double.NaN;
	}

	/** Get the radians clockwise from North.
	 * @return -45 degrees = (2*PI) / -8
	 */
	public double getRadians() {
		// E (6) gives -6*PI/4 = -3*PI/2.
		return isSet() ? (Math.PI * index) / -4: Double.NaN;
	}

	/** Mirror the direction, or leave it as it is.
	 * @param on true to mirror across the N-S axis, as {@link #mirror()}.
	 * @return the mirrored direction when on, else this direction.
	 */
	public Direction mirror(boolean on) {
		return on ? mirror() : this;
	}

	/** Whether two pieces facing these ways meet on one line: the same way or the opposite one.
	 * @return false when either is NONE.
	 */
	public boolean meets(Direction direction) {
		return isAligned(direction);
	}

	/** Whether this is the same set direction.
	 * @return false when this is NONE.
	 */
	public boolean matches(Direction direction) {
		return isSet() && this == direction;
	}

	/** Whether the direction is this one or one step beside it.
	 * @return false when either is NONE.
	 */
	public boolean isNear(Direction direction) {
		return isSet() && direction.isSet()
				&& (this == direction || rotate(1) == direction || rotate(-1) == direction);
	}

	/** The turn to rotate a drawing by so that it faces this way.
	 * @return fraction of a clockwise turn from North, as {@link #getTurns()}; 0 for NONE.
	 */
	public double toRotation() {
		return isSet() ? getTurns() : 0.0;
	}

	@Override
	public Ordinal withOrdinal(int ordinal) {
		return fromIndex(ordinal);
	}

}
