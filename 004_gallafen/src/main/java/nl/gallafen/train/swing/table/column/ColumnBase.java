package nl.gallafen.train.swing.table.column;

import nl.gallafen.swing.table.Column;

/**
 * Column of a table whose rows are plain objects; it shows values of the class Object unless a
 * subclass says otherwise.
 */
public abstract class ColumnBase extends Column {

	/**
	 * A column with an empty header, such as an icon column.
	 */
	protected ColumnBase() {
		this("");
	}

	/**
	 * @param name header text of the column
	 */
	protected ColumnBase(String name) {
		super(name);
	}

	@Override
	public Class getValueClass() {
		return Object.class;
	}
}
