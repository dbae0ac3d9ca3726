package nl.gallafen.train.swing.model.table;

/**
 * Column of a route item table; a column shows one value of a row.
 */
public abstract class ItemColumn {

	private final String title;

	/**
	 * Create the column.
	 *
	 * @param title title of the column
	 */
	protected ItemColumn(String title) {
		this.title = title;
	}

	public final String getTitle() {
		return title;
	}

	/**
	 * Class of the values of this column.
	 */
	public Class<?> getValueClass() {
		return Object.class;
	}

	/**
	 * The value this column shows for a row.
	 */
	public abstract Object getValue(Object rowData);
}
