/*
 * Column that shows each connection's feedback sensor, or a dash for disabled rows, and stores the
 * chosen sensor; the base column allows editing only on enabled rows.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.RailItem;

/**
 * Column displaying the feedback sensor information.
 */
class FeedbackColumn3 extends ConnectionColumn2 {

	final ConnectionsPanel2 panel;
	final ConnectionTableModel3 model;
	
	FeedbackColumn3(final ConnectionTableModel3 model, final String resourceKey, final Class valueType, final ConnectionsPanel2 panel) {
		super(resourceKey, valueType);
		this.model = model;
		this.panel = panel;
	}

	@Override
	public Object getValue(final ConnectionState2 row) {
		return row.isEnabled() ? row.getFeedbackSensor() : "-"; //$NON-NLS-1$
	}

	/**
	 * Null is accepted so a sensor can be cleared; the row is returned only when the sensor object
	 * changes by identity, otherwise null.
	 */
	@Override
	public ConnectionState2 setValue(final ConnectionState2 row, final Object value) {
		if ((value == null) || (value instanceof RailItem)) {
			final RailItem feedback = (RailItem)value;
			if (row.getFeedbackSensor() != feedback) {
				row.setFeedbackSensor(feedback);
				return row;
			}				
		}
		return null;
	}
}
