package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.ValueColumn;

class StateLengthColumn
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
	StateLengthColumn(final StateTablePanel owner, final String title) {
		super(title);
		this.owner = owner;
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Class getValueClass() {
		return Float.class;
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Object getValue(final Object value) {
		return Float.valueOf(((StateRow) value).getLength());
	}
}
