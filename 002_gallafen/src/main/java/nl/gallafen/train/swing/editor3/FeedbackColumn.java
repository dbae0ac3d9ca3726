/*
 * A table column that shows each row's feedback item, or "-" for an unused row, and accepts only a
 * RailItem or null as an edit. updateValue returns the row when its feedback actually changed and
 * null otherwise, including for values of any other type.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.RailItem;

class FeedbackColumn extends ConnectionColumn {

	final ConnectionTablePanel owner;
	final ConnectionSlotTableModel model;
	
	FeedbackColumn(ConnectionSlotTableModel model, String columnName, Class<?> colClass, ConnectionTablePanel owner) {
		super(columnName, colClass);
		this.model = model;
		this.owner = owner;
	}

	public Object displayValue(ConnectionRow row) {
		return row.isUsed() ? row.getFeedback() : "-"; //$NON-NLS-1$
	}

	public ConnectionRow updateValue(ConnectionRow row, Object value) {
		if (value == null || value instanceof RailItem) {
			value = (RailItem) value; 
			// The comparison is by identity, so an equal but distinct item still counts as a
			// change.
			if (row.getFeedback() != value) {
				row.setFeedback((RailItem) value);
				return row;
			}
		} 
		return null;
	}

	@Override
	public Object convertValue(Object row, Object value) {
		return updateValue((ConnectionRow) row, value);
	}

	@Override
	public Object getValue(Object row) {
		return displayValue((ConnectionRow) row);
	}
}
