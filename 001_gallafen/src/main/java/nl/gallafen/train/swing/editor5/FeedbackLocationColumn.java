package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.Location;

/**
 * Editable column showing the feedback location of a row of the feedback table.
 */
class FeedbackLocationColumn extends Column<FeedbackRow> {
	FeedbackLocationColumn(FeedbackPanel3 owner, String headerKey) {
		super(headerKey);
		this.owner = owner;
	}

	@Override
	public Class<?> getValueClass() {
		return Location.class;
	}

	@Override
	public boolean isEditable(FeedbackRow row) {
		return true;
	}

	@Override
	public Location getValue(FeedbackRow row) {
		return row.getLocation();
	}

	/**
	 * Returns the row with the new location, or null when the location is unchanged.
	 */
	@Override
	public Object getAggregate(FeedbackRow row, Object value) {
		final FeedbackRow changed = row.with((Location) value, row.isSelected());
		return changed != row ? changed : null;
	}

	final FeedbackPanel3 owner;
}
