package nl.gallafen.train.data;

import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Turnout;

/**
 * One row of a lane table: its type, the side it leaves at, its number and its duration.
 * Immutable; the with methods return a changed copy.
 */
public final class Lane {

	private final Turnout type;
	private final Direction side;
	private final int number;
	private final float duration;

	private Lane(Turnout type, Direction side, int number, float duration) {
		this.type = type;
		this.side = side;
		this.number = number;
		this.duration = duration;
	}

	public static Lane create(Turnout type, Direction side, int number) {
		return new Lane(type, side, number, 0f);
	}

	/**
	 * Creates the lane for an entry of a lane source, with the given number.
	 */
	public static Lane fromEntry(LaneEntry entry, int number) {
		return new Lane(entry.getSource(), entry.getSide(), number, 0f);
	}

	public Turnout getType() {
		return type;
	}

	public Direction getSide() {
		return side;
	}

	public int getNumber() {
		return number;
	}

	public float getDuration() {
		return duration;
	}

	public Lane withType(Turnout newType) {
		return new Lane(newType, side, number, duration);
	}

	public Lane withSide(Direction newSide) {
		return new Lane(type, newSide, number, duration);
	}

	public Lane withNumber(int newNumber) {
		return new Lane(type, side, newNumber, duration);
	}

	public Lane withDuration(float newDuration) {
		return new Lane(type, side, number, newDuration);
	}
}
