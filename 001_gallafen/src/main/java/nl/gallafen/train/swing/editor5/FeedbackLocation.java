package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.RailItem;

/**
 * A location of the feedback table as its length columns see it: the type and the length of the
 * feedback behind it. A location that is no feedback has the type OTHER and no length.
 */
final class FeedbackLocation {

	private final Location location;

	private FeedbackLocation(Location location) {
		this.location = location;
	}

	/**
	 * @return the view of the given location, or null for no location
	 */
	static FeedbackLocation of(Location location) {
		return location != null ? new FeedbackLocation(location) : null;
	}

	Location getLocation() {
		return location;
	}

	/**
	 * @return the type of the feedback, which tells whether it has a length and can be placed
	 */
	FeedbackType getDevice() {
		return location instanceof RailItem ? ((RailItem) location).getType() : FeedbackType.OTHER;
	}

	float getLength() {
		return location instanceof RailItem ? ((RailItem) location).getLength() : 0f;
	}

	void setLength(float length) {
		if (location instanceof RailItem) {
			((RailItem) location).setLength(length);
		}
	}
}
