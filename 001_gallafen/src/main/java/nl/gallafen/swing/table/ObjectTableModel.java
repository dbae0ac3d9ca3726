package nl.gallafen.swing.table;

import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import nl.gallafen.callback.KeyExtractor;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;

/**
 * Table model that renders a list of objects as rows, using a structural column definition.
 * <p>
 * Not thread safe
 * 
 * @param <E>
 *            Row object type
 * 
 * @see Column
 */
@SuppressWarnings("unchecked")
public class ObjectTableModel<E> extends RowTableModel implements ItemCollection<E>
{
	private static final long serialVersionUID = 8001254070506613428L;

	/**
	 * The row objects, in display order; the row index equals the deque index.
	 */
	private final CircularArrayDeque<E> items = CircularArrayDeque.create();

	/**
	 * Returns true if this collection is empty
	 */
	public final boolean isEmpty()
	{
		return items.isEmpty();
	}

	/**
	 * Returns the number of elements
	 */
	public final int count()
	{
		return items.size();
	}

	@Override
	public final int size()
	{
		return items.size();
	}

	@Override
	public final void copyInto(Collection<E> c)
	{
		// Adds to the given collection without clearing it first.
		c.addAll(items);
	}

	/**
	 * Executes the given lambda on each element in this collection
	 * <p>
	 * Entries must not be added or removed in the consumer methods, that is what aggregate methods are for
	 */
	public final void forEachItem(Consumer<E> c)
	{
		for (E e : items)
			c.accept(e);
	}

	/**
	 * Returns a readonly flow map view of this table model
	 */
	public final <T2> ImmutableList<T2> mapView(Function<E, T2> f)
	{
		return ImmutableList.mapCollection(items, f);
	}

	/**
	 * Creates a copy of this table model listing. Does not create copies of contained objects
	 */
	public final CircularArrayDeque<E> copy()
	{
		return CircularArrayDeque.copyOf(items);
	}

	/**
	 * Returns a readonly flow view of this table model
	 */
	public final ImmutableList<E> getModel()
	{
		return ImmutableList.copyOfMutable(items);
	}

	/**
	 * Returns a readonly flow map view of this table model
	 */
	public final <T2> ImmutableList<T2> mapView2(Function<E, T2> f)
	{
		return mapView(f);
	}

	/**
	 * Read only collection view of elements in this collection
	 */
	public final ImmutableList<E> readOnlyView()
	{
		return ImmutableList.copyOfMutable(items);
	}

	/**
	 * Creates a command view of this collection that only holds the first occurance of each distinct key
	 * 
	 * @param keyExtractor
	 */
	public final <K> ImmutableList<E> distinctBy(KeyExtractor keyExtractor)
	{
		LinkedHashMap<K, E> map = new LinkedHashMap<>();
		items.forEach(e ->
		{
			K key = (K) keyExtractor.getKey(e);
			// A key whose first item was stored under null counts as absent, so a later item can
			// take that slot.
			if (map.get(key) == null)
				map.put(key, e);
		});
		// The map keeps insertion order, so results follow the first occurrence of each key.
		return ImmutableList.ofValues(map);
	}

	/**
	 * Clears and adds the given items
	 */
	public final void addAll(Collection<E> items)
	{
		// Fires only a data change and no change notification, unlike the other mutators.
		this.items.clear();
		this.items.addAll(items);
		fireTableDataChanged();
	}

	/**
	 * Clears this table model
	 */
	public final void clearAll()
	{
		// An already empty model fires nothing.
		if (!items.isEmpty())
		{
			items.clear();
			fireTableDataChanged();
			notifyChanged();
		}
	}

	/**
	 * Adds the item to the end of this list
	 * 
	 * @param item
	 */
	public final void add(E item)
	{
		// Appending goes through insert so the same row-inserted event is fired.
		insert(items.size(), item);
	}

	/**
	 * Inserts the item at the given index
	 * 
	 * @param at
	 *            Row index
	 * @param item
	 */
	public final void insert(int at, E item)
	{
		items.add(at, item);

		fireTableRowsInserted(at, at);
		notifyChanged();
	}

	/**
	 * Moves the item at the given index to a new index
	 * 
	 * @param from
	 *            Row index
	 * @param to
	 *            Row index
	 */
	public final void move(int from, int to)
	{
		// Moving onto itself is a no-op with no events.
		if (from == to)
			return;

		// The target index applies after removal, so it refers to the shortened list.
		E item = items.remove(from);
		items.add(to, item);

		// The whole table is refreshed because every row between from and to shifts.
		fireTableDataChanged();
		notifyChanged();
	}

	/**
	 * Removes the item from the table model, if present
	 * 
	 * @param item
	 * 
	 * @return true if the item was removed
	 */
	public final boolean remove(E item)
	{
		// Finds the first match by the deque's indexOf; only that one is removed.
		int at = indexOf(item);
		if (at >= 0)
		{
			removeAt(at);
			return true;
		}
		return false;
	}

	/**
	 * Removes the item at the given row
	 * 
	 * @param at
	 *            Row index
	 */
	public final E removeAt(int at)
	{
		E item = items.remove(at);

		fireTableRowsDeleted(at, at);
		notifyChanged();

		return item;
	}

	/**
	 * Replaces the old item with the new one, if present
	 * 
	 * @param oldItem
	 * @param newItem
	 * 
	 * @return true if the old item was replaced
	 */
	public final boolean replace(E oldItem, E newItem)
	{
		// Replacing with the identical instance is treated as no change.
		if (oldItem == newItem)
			return false;
		int at = indexOf(oldItem);
		if (at >= 0)
		{
			items.set(at, newItem);
			fireTableRowsUpdated(at, at);
			notifyChanged();
			return true;
		}
		return false;
	}

	/**
	 * Updates the item if present
	 * 
	 * @param item
	 */
	public final void update(E item)
	{
		int at = indexOf(item);
		if (at >= 0)
		{
			// Assumes the item was changed in place; only the event is fired.
			fireTableRowsUpdated(at, at);
			notifyChanged();
		}
	}

	/**
	 * Tells the table that all rows may have changed.
	 */
	public void refresh()
	{
		fireTableDataChanged();
	}

	/**
	 * Sorts the items of this table model
	 * 
	 * @param comparator
	 */
	public final void sort(Comparator<E> comparator)
	{
		// Zero or one item cannot change order, so no events are fired.
		if (items.size() > 1)
		{
			items.sort(comparator);
			fireTableDataChanged();
			notifyChanged();
		}
	}

	/**
	 * Returns a list of this collection with all items that meet the specified condition applied
	 * 
	 * @see ItemCollection
	 */
	public final CircularArrayDeque<E> filter(Predicate<E> matcher)
	{
		CircularArrayDeque<E> result = CircularArrayDeque.create();
		for (E item : items)
		{
			if (matcher.test(item))
				result.add(item);
		}
		return result;
	}

	/**
	 * Transforms all elements in this collection applying the given function to each.
	 * <p>
	 * If the result of the function is null, no update is performed.
	 * 
	 * @param op
	 * 
	 * @see ItemCollection
	 */
	public final void transform(UnaryOperator<E> op)
	{
		boolean updated = false;
		E t, r;

		// The size is read once; the operator must not add or remove items.
		for (int i = 0, cnt = items.size(); i < cnt; i++)
		{
			t = items.get(i);
			r = op.apply(t);
			if (r != null)
			{
				// Only a different instance is stored, but a non-null result always counts as
				// updated, so events fire even if nothing changed.
				if (r != t)
					items.set(i, r);
				updated = true;
			}
		}
		if (updated)
		{
			fireTableDataChanged();
			notifyChanged();
		}
	}

	// ///////////////////////////////////////////////////////////////////
	// TABLE MODEL METHODS //
	// ///////////////////////////////////////////////////////////////////

	@Override
	public final int countRows()
	{
		return items.size();
	}

	@Override
	public final E getRow(int rowIndex)
	{
		return items.get(rowIndex);
	}

	@Override
	protected void setRow(int rowIndex, Object row)
	{
		items.set(rowIndex, (E) row);
	}

	/**
	 * Returns the index of the item if it is present in this collection, or -1 if not
	 */
	public final int indexOf(E item)
	{
		return items.indexOf(item);
	}
}
