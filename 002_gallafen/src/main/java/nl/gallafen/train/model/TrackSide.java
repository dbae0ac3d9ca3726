package nl.gallafen.train.model;

import nl.gallafen.util.Messages;
import nl.gallafen.util.Value;

/**
 * The side of a block or track element an item stands on or applies to.
 */
public enum TrackSide implements Value {

	/** Not on any side. */
	NONE(Messages.get("unknown")),

	/** Previous side. */
	PREV(Messages.get("block.previous")),

	/** Next side. */
	NEXT(Messages.get("block.next")),

	/** Both sides. */
	BOTH(Messages.get("block.both"));

	private final String label;

	private TrackSide(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return label;
	}

	public boolean isSet() {
		return this != NONE;
	}

	/**
	 * @return true for exactly one side (PREV or NEXT), false for NONE and BOTH
	 */
	public boolean isSpecific() {
		return (this == PREV) || (this == NEXT);
	}

	public boolean isBoth() {
		return this == BOTH;
	}

	public boolean isNext() {
		return this == NEXT;
	}

	public boolean isPrevious() {
		return this == PREV;
	}

	/**
	 * @return true when the previous side is included (PREV or BOTH)
	 */
	public boolean hasPrev() {
		return covers(PREV);
	}

	/**
	 * @return true when the next side is included (NEXT or BOTH)
	 */
	public boolean hasNext() {
		return covers(NEXT);
	}

	/**
	 * PREV and NEXT swap places; NONE and BOTH stay as they are.
	 */
	/**
	 * @return the track polarity of this side: true for the next side, false for the previous one
	 */
	public boolean getPolarity() {
		return isNext();
	}

	/**
	 * @return the track polarity of the opposite side
	 */
	public boolean getReversedPolarity() {
		return opposite().getPolarity();
	}

	public TrackSide opposite() {
		return (this == PREV) ? NEXT : (this == NEXT) ? PREV : this;
	}

	/**
	 * @return true when this and the other side are the two different specific sides
	 */
	public boolean isOpposite(TrackSide other) {
		return isSpecific() && (other == opposite());
	}

	/**
	 * BOTH covers every side but NONE; any other side covers only itself.
	 */
	public boolean covers(TrackSide other) {
		return (this == BOTH) ? other != NONE : this == other;
	}

	/**
	 * The same side as a block direction of the layout model.
	 */
	public Direction toDirection() {
		return Direction.valueOf(name());
	}

	/**
	 * The side for a block direction of the layout model; null gives NONE.
	 */
	public static TrackSide of(Direction direction) {
		return direction != null ? valueOf(direction.name()) : NONE;
	}
}
