package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.util.Messages;

/**
 * Column of the item selection table; a column shows one property of an item and sorts the
 * items by a key taken from it, so its comparator compares those keys.
 */
abstract class ItemColumn implements Comparator<Object> {

	private final String name;

	/**
	 * Create the column.
	 *
	 * @param key message key of the column title
	 */
	ItemColumn(String key) {
		this.name = Messages.get(key);
	}

	public final String getName() {
		return name;
	}

	/**
	 * Class of the values of this column.
	 */
	public Class<?> getValueClass() {
		return Object.class;
	}

	/**
	 * Width of the column: negative fits the column to its content.
	 */
	public int getColumnWidth() {
		return -1;
	}

	/**
	 * Height the rows need to show this column: zero when the column asks for none.
	 */
	public int getRowHeight() {
		return 0;
	}

	/**
	 * The value this column shows for an item: its sort key.
	 */
	public Object getValue(Object item) {
		return getSortKey(item);
	}

	/**
	 * The key the items are sorted by in this column.
	 */
	public abstract Comparable getSortKey(Object item);

	/**
	 * Compares two sort keys; a null key comes first.
	 */
	@SuppressWarnings("unchecked")
	public int compareKeys(Comparable key0, Comparable key1) {
		if (key0 == null || key1 == null)
			return key0 == key1 ? 0 : (key0 == null ? -1 : 1);
		return key0.compareTo(key1);
	}

	/**
	 * Compares two items by their sort keys in this column.
	 */
	@SuppressWarnings("rawtypes")
	public Comparator getComparator() {
		return (item0, item1) -> compareKeys(getSortKey(item0), getSortKey(item1));
	}

	/**
	 * Compares two sort keys of this column.
	 */
	@Override
	public int compare(Object key0, Object key1) {
		return compareKeys((Comparable) key0, (Comparable) key1);
	}
}
