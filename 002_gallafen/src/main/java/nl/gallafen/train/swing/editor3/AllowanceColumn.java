/*
 * Table column for the allowance of each station allowance row. getValue reads the allowance, and
 * withValue builds a replacement row only when the edited value actually changes it. Sorting uses
 * the ordering defined by Allowance itself.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.train.model.Allowance;
import nl.gallafen.train.model.StationAllowance;

/**
 * Class AllowanceColumn.
 */
class AllowanceColumn extends StationAllowanceColumn {

	/**
	 * Reference on outer instance.
	 */
	final StationPermissionsPanel owner;

	/**
	 * Constructor of class AllowanceColumn.
	 */
	AllowanceColumn(final StationPermissionsPanel owner, final String key) {
		super(key);

		this.owner = owner;
	}

	@Override
	public Allowance getValue(final StationAllowance allowance) {
		return allowance.getAllowance();
	}

	@Override
	public Class<?> getColumnClass() {
		return Allowance.class;
	}

	@Override
	public boolean isEditable(final StationAllowance allowance) {
		return true;
	}

	@Override
	public StationAllowance withValue(final StationAllowance allowance, final Object value) {
		// A value of any other type, null included, falls through to the null result.
		if (value instanceof Allowance) {
			final var newAllowance = allowance.withAllowance((Allowance) value);
			// A new row is returned only when withAllowance gave back a different object; the same
			// instance yields null.
			if (newAllowance != allowance) {
				return newAllowance;
			}
		}
		return null;
	}

	@Override
	public Comparator<StationAllowance> comparator() {
		// Rows are ordered by compareTo on their two allowances.
		return (item1, item2) -> item1.getAllowance().compareTo(item2.getAllowance());
	}
}
