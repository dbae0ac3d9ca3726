package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.FeedbackItem;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.OutputAddress;

/**
 * A row of the feedback table: an output with its feedback location, and whether the feedback is
 * selected. Immutable.
 */
final class FeedbackRow implements FeedbackRule {

	private final FeedbackItem item;
	private final boolean selected;

	FeedbackRow(OutputAddress output, Location location, boolean selected) {
		this(new FeedbackItem(output, location), selected);
	}

	private FeedbackRow(FeedbackItem item, boolean selected) {
		this.item = item;
		this.selected = selected;
	}

	public FeedbackItem getFeedbackItem() {
		return item;
	}

	public OutputAddress getOutput() {
		return item.getOutput();
	}

	public Location getLocation() {
		return item.getLocation();
	}

	public boolean isSelected() {
		return selected;
	}

	@Override
	public boolean isEnabled() {
		return selected;
	}

	@Override
	public FeedbackRow withEnabled(boolean enabled) {
		return with(item.getLocation(), enabled);
	}

	/**
	 * Returns this row when neither the location nor the flag changes, else a new row; locations
	 * are compared by identity.
	 */
	public FeedbackRow with(Location location, boolean selected) {
		if (item.getLocation() == location && this.selected == selected) {
			return this;
		}
		return new FeedbackRow(item.withLocation(location), selected);
	}
}
