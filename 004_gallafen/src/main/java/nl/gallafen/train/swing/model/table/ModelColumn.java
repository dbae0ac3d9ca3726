package nl.gallafen.train.swing.model.table;

import nl.gallafen.swing.table.Column;

/**
 * Column of a table model; a column shows one value of a row.
 */
public abstract class ModelColumn extends Column {

	public ModelColumn() {
		super("");
	}

	public Class getColumnClass() {
		return Object.class;
	}

	@Override
	public Class getValueClass() {
		return getColumnClass();
	}

	/**
	 * The value this column shows for a row.
	 */
	@Override
	public abstract Object getValue(Object value);
}
