package nl.gallafen.train.model;

import java.util.Collection;
import java.util.function.Function;

import nl.gallafen.util.ImmutableList;

/**
 * A feedback location and its position along the path of a block. Immutable; withPosition returns
 * a changed copy.
 */
public final class FeedbackPosition {

	private final Location location;

	private final float position;

	private FeedbackPosition(Location location, float position) {
		this.location = location;
		this.position = position;
	}

	public static FeedbackPosition create(Location location, float position) {
		return new FeedbackPosition(location, position);
	}

	/**
	 * A location that is not yet placed starts at position 0.
	 */
	public static FeedbackPosition forLocation(Location location) {
		return new FeedbackPosition(location, 0f);
	}

	/**
	 * @return an entry at position 0 for each of the locations, in their order.
	 */
	public static ImmutableList forLocations(Collection locations) {
		return ImmutableList.mapCollection(locations, (Function<Location, FeedbackPosition>) FeedbackPosition::forLocation);
	}

	public Location getLocation() {
		return location;
	}

	public float getPosition() {
		return position;
	}

	/**
	 * @return the position, the value entries are ordered by.
	 */
	public float getValue() {
		return position;
	}

	public FeedbackPosition withPosition(float newPosition) {
		return newPosition == position ? this : new FeedbackPosition(location, newPosition);
	}
}
