/*
 * Table column that shows each row's position rounded to tenths, or a dash while the position is
 * NaN. A cell can be edited only when its row has a car and the panel's own position is above
 * zero.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.util.EqualityHelper;

class CarPositionColumn extends LocalizedColumn {

	final LaneCarsPanel owner;

	CarPositionColumn(LaneCarsPanel owner, String key) {
		super(key);
		this.owner = owner;
	}

	@Override
	public boolean isEditable(CarRow row) {
		return !row.isEmpty() && owner.getPosition() > 0.0f;
	}

	@Override
	public Object getValue(CarRow row) {
		float pos = row.getPosition();
		if (Float.isNaN(pos)) {
			return "-";
		} else {
			return LaneCarsPanel.roundTenths(pos);
		}
	}

	@Override
	public CarRow setValue(CarRow row, Object value) {
		if (value instanceof Number) {
			float number = ((Number) value).floatValue();
			float position = row.getPosition();
			// A value equal to the current one, as EqualityHelper judges it, returns null, so no
			// edit is reported.
			if (!EqualityHelper.areEqual(position, number)) {
				row.setPosition(number);
				return row;
			}
		}
		return null;
	}

	@Override
	public Class<?> getValueClass() {
		return Float.class;
	}

}
