package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.ValueColumn;
import nl.gallafen.train.model.State;

class StateColumn2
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
	StateColumn2(final StateTablePanel owner, final String title) {
		super(title);
		this.owner = owner;
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Class getValueClass() {
		return State.class;
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Object getValue(final Object value) {
		// The column shows the state of each StateRow; any other row type fails the cast.
		return getAccessory((StateRow) value);
	}

	/**
	 * Return the state of a row.
	 * 
	 * @param info state information
	 * @return state
	 */
	public State getAccessory(final StateRow info) {
		return info.getState();
	}
}
