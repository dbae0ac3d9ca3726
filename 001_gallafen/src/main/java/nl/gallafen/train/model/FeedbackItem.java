package nl.gallafen.train.model;

/**
 * One output of an accessory with the feedback location that reports its state; the location is
 * null when none is set. Immutable.
 */
public final class FeedbackItem {

	private final OutputAddress output;
	private final Location location;

	public FeedbackItem(OutputAddress output, Location location) {
		this.output = output;
		this.location = location;
	}

	public OutputAddress getOutput() {
		return output;
	}

	public Location getLocation() {
		return location;
	}

	/**
	 * Returns this item when the location is the same one, else a new item for the same output.
	 */
	public FeedbackItem withLocation(Location location) {
		return this.location == location ? this : new FeedbackItem(output, location);
	}

	@Override
	public String toString() {
		return output.toString();
	}
}
