package nl.gallafen.train.swing.model.table;

/**
 * Column of a table model; a column shows one value of a row.
 */
public abstract class ModelColumn {

	/**
	 * Class of the values of this column.
	 */
	public Class getColumnClass() {
		return Object.class;
	}

	/**
	 * The value this column shows for a row.
	 */
	public abstract Object getValue(Object value);
}
