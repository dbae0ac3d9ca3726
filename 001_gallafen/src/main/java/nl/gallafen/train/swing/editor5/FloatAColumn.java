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
		return Float.valueOf(((LanePosition) item).getPosition());
	}

	/**
	 * Returns null, so the row stays as it is, for a non-number or an equal position.
	 */
	@Override
	public Object getAggregate(final Object item, final Object value) {
		final LanePosition row = (LanePosition) item;
		if (value instanceof Number) {
			final float position = ((Number) value).floatValue();
			if (row.getPosition() != position) {
				return row.withPosition(position);
			}
		}
		return null;
	}
}
