package nl.gallafen.train.swing.model.table;

import nl.gallafen.util.Messages;

/**
 * Column of a route item table; a column shows one value of a row.
 */
public abstract class ItemColumn {

	private final String title;

	/**
	 * Create the column.
	 *
	 * @param title message key of the column's title
	 */
	protected ItemColumn(String title) {
		this.title = Messages.get(title);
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
