package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.LanePosition;

/**
 * Maximum speed column of the speed table.
 */
class FloatBColumn extends FloatAColumn {

	FloatBColumn(final SpeedPanel2 owner, final String tag) {
		super(owner, tag);
	}

	@Override
	float read(final LanePosition row) {
		return row.getMaxSpeed();
	}

	@Override
	LanePosition write(final LanePosition row, final float value) {
		return row.withMaxSpeed(value);
	}
}
