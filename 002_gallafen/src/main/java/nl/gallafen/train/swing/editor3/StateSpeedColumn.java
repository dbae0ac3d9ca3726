package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.ValueColumn;
import nl.gallafen.train.model.Restriction;

class StateSpeedColumn
extends ValueColumn {
	/**
	 * The panel to use this column.
	 */
	final StateTablePanel owner;

	/**
	 * Create column.
	 *
	 * @param owner the panel to use this column
	 * @param title the column title
	 */
	StateSpeedColumn(final StateTablePanel owner, final String title) {
		super(title);
		this.owner = owner;
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Class getValueClass() {
		return Restriction.class;
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Object getValue(final Object value) {
		return ((StateRow) value).getRestriction();
	}
}
