/*
 * Always-editable column over ConnectionRow2 that exposes its restriction.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.ModelColumn;
import nl.gallafen.train.model.Restriction;

class RestrictionColumn extends ModelColumn<ConnectionRow2, Restriction> {

	RestrictionColumn(final String resourceKey) {
		super(resourceKey);
	}

	@Override
	public Class<?> getColumnClass() {
		return Restriction.class;
	}

	@Override
	public Restriction getValue(final ConnectionRow2 row) {
		return row.getRestriction();
	}

	@Override
	public boolean isEditable(final ConnectionRow2 row) {
		return true;
	}
	
	/**
	 * val must be a Restriction or null; returns null when it is the same object as the current
	 * restriction, otherwise stores it and returns the row.
	 */
	@Override
	public ConnectionRow2 setValue(final ConnectionRow2 row, final Object val) {
		final Restriction rest = (Restriction)val;
		if (row.getRestriction() == rest)
			// no changes
			return null;

		row.setRestriction(rest);
		return row;
	}
}
