/*
 * Names three sides with offsets -1, 0 and 1; opposite swaps left and right and leaves center
 * unchanged.
 */
package nl.gallafen.train.model;

public enum Side2 {
	CENTER(0), LEFT(-1), RIGHT(1);

	private final int offset;

	Side2(final int offset) {
		this.offset = offset;
	}

	public int getOffset() {
		return offset;
	}

	public boolean isCenter() {
		return this == CENTER;
	}

	public boolean isLeft() {
		return this == LEFT;
	}

	public boolean isRight() {
		return this == RIGHT;
	}

	public Side2 opposite() {
		return this == CENTER ? this : this == LEFT ? RIGHT : LEFT;
	}
}
