package nl.gallafen.train.model;

import java.util.Collection;
import java.util.function.Function;

import nl.gallafen.util.ImmutableList;

/**
 * A feedback location and its position along the path of a block. Immutable; withPosition returns
 * a changed copy. As an entry of a position list it takes a single point: its start and its end
 * are both the position.
 */
public final class FeedbackPosition implements PositionEntry {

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
	@Override
	public float getValue() {
		return position;
	}

	/**
	 * @return the location as a list item, or null when it is none
	 */
	@Override
	public Item2 getItem() {
		return location instanceof Item2 ? (Item2) location : null;
	}

	@Override
	public FeedbackPosition withItem(Item2 newItem) {
		Location newLocation = newItem instanceof Location ? (Location) newItem : null;
		return newLocation == location ? this : new FeedbackPosition(newLocation, position);
	}

	@Override
	public float getStart() {
		return position;
	}

	@Override
	public FeedbackPosition withStart(float newStart) {
		return withPosition(newStart);
	}

	@Override
	public float getEnd() {
		return position;
	}

	@Override
	public FeedbackPosition withEnd(float newEnd) {
		return withPosition(newEnd);
	}

	public FeedbackPosition withPosition(float newPosition) {
		return newPosition == position ? this : new FeedbackPosition(location, newPosition);
	}
}
