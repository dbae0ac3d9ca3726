package nl.gallafen.swing.table;

import java.util.Collection;

/**
 * Collection of items of one type that tells its size and copies its items into another
 * collection.
 * 
 * @param <E>
 *            Item type
 */
public interface ItemCollection<E>
{
	int size();

	/**
	 * Adds all items, in order, to the given collection
	 */
	void copyInto(Collection<E> c);
}
