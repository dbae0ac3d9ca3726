package nl.gallafen.train.swing.table.column;

/**
 * Column of a table whose rows are plain objects, with a header text.
 */
public abstract class NamedColumn extends ColumnBase {

	/**
	 * @param name header text of the column
	 */
	protected NamedColumn(String name) {
		super(name);
	}
}
