package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.LanePosition;

/**
 * Position column of the speed table.
 */
class FloatAColumn extends Column {

	final SpeedPanel2 owner;

	FloatAColumn(final SpeedPanel2 owner, final String tag) {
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
		return Float.valueOf(read((LanePosition) item));
	}

	/**
	 * The value of this column in the row.
	 */
	float read(final LanePosition row) {
		return row.getPosition();
	}

	/**
	 * The row with the new value of this column.
	 */
	LanePosition write(final LanePosition row, final float value) {
		return row.withPosition(value);
	}

	/**
	 * Returns null, so the row stays as it is, for a non-number or an equal value.
	 */
	@Override
	public Object getAggregate(final Object item, final Object value) {
		final LanePosition row = (LanePosition) item;
		if (value instanceof Number) {
			final float number = ((Number) value).floatValue();
			if (read(row) != number) {
				return write(row, number);
			}
		}
		return null;
	}
}
