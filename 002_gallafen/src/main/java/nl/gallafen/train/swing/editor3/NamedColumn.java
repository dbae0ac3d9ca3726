package nl.gallafen.train.swing.editor3;

import nl.gallafen.util.Messages;

/**
 * Column of the composition table, whose rows are the items of a train; the header is the
 * translated text of the column's key.
 */
abstract class NamedColumn {

	private final String key;

	/**
	 * @param key the message key of the header text
	 */
	NamedColumn(final String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return Messages.get(key);
	}

	public abstract Object getValue(EditItem item);

	/**
	 * @return true if the cell of the given item may be edited; by default no cell may
	 */
	public boolean isEditable(final EditItem item) {
		return false;
	}

	/**
	 * Applies an edited value to the item.
	 *
	 * @return the changed item, or null if nothing changed; by default nothing changes
	 */
	public EditItem withValue(final EditItem item, final Object value) {
		return null;
	}

	public abstract Class<?> getColumnClass();
}
