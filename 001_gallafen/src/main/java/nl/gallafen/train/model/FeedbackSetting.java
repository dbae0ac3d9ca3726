package nl.gallafen.train.model;

/**
 * The feedback location that reports one output of an accessory, and whether that output counts
 * as selected when the location reports. Immutable.
 */
public final class FeedbackSetting {

	/** No location, selected. */
	public static final FeedbackSetting NONE = new FeedbackSetting(null, true);

	public static FeedbackSetting of(Location location, boolean selected) {
		return location == null && selected ? NONE : new FeedbackSetting(location, selected);
	}

	private final Location location;
	private final boolean selected;

	private FeedbackSetting(Location location, boolean selected) {
		this.location = location;
		this.selected = selected;
	}

	/**
	 * @return the location, or null when the output has none
	 */
	public Location getLocation() {
		return location;
	}

	public boolean isSelected() {
		return selected;
	}
}
