/*
 * Editable column over ConnectionRow2 that shows its float value boxed as a Float.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.ModelColumn;

class FloatColumn extends ModelColumn<ConnectionRow2, Float> {

	FloatColumn(final String resourceKey) {
		super(resourceKey);
	}

	@Override
	public Class<?> getColumnClass() {
		return Float.class;
	}

	@Override
	public Float getValue(final ConnectionRow2 row) {
		return Float.valueOf(row.getValue());
	}

	@Override
	public boolean isEditable(final ConnectionRow2 row) {
		return true;
	}
	
	/**
	 * val must be a Number; returns null without touching the row when EqualityHelper reports the
	 * new value equal to the current one, else stores it and returns the row.
	 */
	@Override
	public ConnectionRow2 setValue(final ConnectionRow2 row, final Object val) {
		final float f = ((Number)val).floatValue();
		if (nl.gallafen.util.EqualityHelper.areEqual(f, row.getValue()))
			// no changes
			return null;

		row.setValue(f);
		return row;
	}
}
