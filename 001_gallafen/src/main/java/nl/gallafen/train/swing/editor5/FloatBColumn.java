package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.LanePosition;

/**
 * Maximum speed column of the speed table.
 */
class FloatBColumn extends Column {

	final SpeedPanel2 owner;

	FloatBColumn(final SpeedPanel2 owner, final String tag) {
		super(tag);
		this.owner = owner;
	}

	@Override
	public Class getValueClass() {
		return Float.class;
	}

	@Override
	public boolean isEditable(final Object item) {
		return true;
	}

	@Override
	public Object getValue(final Object item) {
		return Float.valueOf(((LanePosition) item).getMaxSpeed());
	}

	/**
	 * Returns null, so the row stays as it is, for a non-number or an equal speed.
	 */
	@Override
	public Object getAggregate(final Object item, final Object value) {
		final LanePosition row = (LanePosition) item;
		if (value instanceof Number) {
			final float speed = ((Number) value).floatValue();
			if (row.getMaxSpeed() != speed) {
				return row.withMaxSpeed(speed);
			}
		}
		return null;
	}
}
