/*
 * Keeps an ordered list of row objects behind a Swing table and turns each edit into the matching
 * table event. Every mutator changes the rows list first and then fires either a row-level event
 * (insert, delete, update) or a full data-changed event; most of them follow with notifyChanged.
 * rowCount, rowAt and setRow serve the base model's cell access from the same list. The read
 * helpers (filter, map, copy, unique) return lists or sets built from the rows instead of exposing
 * the list that the events describe.
 */
package nl.gallafen.swing.table;

import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import nl.gallafen.function.KeyExtractor;
import nl.gallafen.train.model.Countable;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ImmutableSet;

public class ListTableModel extends BaseTableModel implements Countable {
    private static final long serialVersionUID = 8001254070506613428L;

    /**
     * Single store shared by every read, edit and event here; row indexes passed to the fire
     * methods are positions in this list.
     */
    private final ConnectionSet rows = ConnectionSet.create();
    
    public final boolean isEmpty() {
    	return rows.isEmpty();
    }
    
    public final int size() {
    	return rows.size();
    }

	@Override
	public final int count() {
		return rows.size();
	}

	@Override
	public final void collectGroups(final Collection collection) {
		// Every row is added as it is, one entry per row, in row order.
		collection.addAll(rows);
	}
    
    public final void forEachRow(final Consumer consumer) {
    	for (Object row : rows) {
    		consumer.accept(row);
    	}
    }
    
    public final<T> ImmutableList<T> mapRows(Function<Object, T> mapper) {
    	return ImmutableList.mapCollection(rows, mapper);
    }
    
    public final ConnectionSet toList() {
    	return ConnectionSet.copyOf((Collection) rows);
    }
    
    public final ImmutableList copyRows() {
    	return ImmutableList.copyOf(rows);
    }
    
    public final<T> ImmutableList<T> mapRowsCopy(final Function<Object, T> mapper) {
    	return ImmutableList.mapCollection(rows, mapper);
    }
    
    public final ImmutableSet asSet() {
    	return ImmutableSet.copyOf(rows);
    }
    
    // Keeps the first row for each key, in row order
    public final ImmutableList uniqueBy(final KeyExtractor extractor) {
    	// Insertion order of the map keeps the result in row order. Example: rows A(key 1), B(key
    	// 2), C(key 1) give [A, B], because C finds key 1 already mapped.
    	final LinkedHashMap map = new LinkedHashMap();
		rows.forEach(row -> {
			final Object key = extractor.getKey(row);
			if (map.get(key) == null) {
				map.put(key, row);
			}
		});
		return ImmutableList.copyOfMapValues(map);
    }

    /**
     * Replaces the contents wholesale and fires one full data-changed event; unlike the other
     * mutators it does not call notifyChanged.
     */
    public final void setRows(Collection collection) {
    	rows.clear();
    	rows.addAll(collection);
    	fireTableDataChanged();
    }
    
    public final void clearRows() {
    	// Skipping an empty model avoids firing events when nothing was removed.
    	if (!rows.isEmpty()) {
        	rows.clear();
        	fireTableDataChanged();
        	notifyChanged();
    	}
    }
    
    public final void addRow(final Object item) {
    	// Appending is an insert at index size, so it fires the same single-row insert event as
    	// insertRow.
    	insertRow(rows.size(), item);
    }
    
    public final void insertRow(final int index, final Object item) {
    	rows.add(index, item);
    	// The event is fired after the list change so listeners that read rowAt(index) see the new
    	// row.
    	fireTableRowsInserted(index, index);
    	notifyChanged();
    }
    
    public final boolean moveRow(final int index, final int newIndex) {
    	// A move shifts every row between the two positions, so a full data-changed event is fired
    	// rather than a row range; nothing is fired when move reports no change.
    	if (rows.move(index, newIndex)) {
    		fireTableDataChanged();
    		notifyChanged();
    		return true;
    	} else {
    		return false;
    	}
    }
    
    public final boolean removeRow(final Object item) {
    	// Finds the first matching row; a missing item returns false and fires nothing.
    	final int index = rows.indexOf(item);
    	if (index >= 0) {
    		removeRowAt(index);
    		return true;
    	} else {
    		return false;
    	}
    }
    
    public final Object removeRowAt(final int index) {
    	final Object removed = rows.remove(index);
    	fireTableRowsDeleted(index, index);
    	notifyChanged();
    	return removed;
    }
    
    public final boolean replaceRow(final Object oldItem, final Object newItem) {
    	// Passing the same object twice is treated as no change, so no event fires.
    	if (oldItem != newItem) {
	    	final int index = indexOfRow(oldItem);
	    	if (index >= 0) {
	    		rows.set(index, newItem);
				fireTableRowsUpdated(index, index);
				notifyChanged();
				return true;
	    	}
    	}
    	return false;
    }
    
    public final void updateRow(final Object row) {
    	// For rows changed in place: only refires the update event for the row's current position,
    	// and does nothing if the row is not in the model.
    	final int index = indexOfRow(row);
    	if (index >= 0) {
			fireTableRowsUpdated(index, index);
			notifyChanged();
		}
    }
    
    public final void sortRows(final Comparator comparator) {
    	// Zero or one row is already in order, so no sort or event happens.
    	if (rows.size() > 1) {
    		rows.sort(comparator);
    		fireTableDataChanged();
    		notifyChanged();
    	}
    }
    
    public final ConnectionSet filterRows(final Predicate predicate) {
    	final ConnectionSet result = ConnectionSet.create();
    	for (Object row : rows) {
    		if (predicate.test(row)) {
    			result.add(row);
    		}
    	}
    	return result;
    }
    
    // A null result leaves the row as it is and does not count as a change
    public final void transformRows(final UnaryOperator<Object> transformer) {
    	boolean changed = false;
    	// The size is read once; the loop only replaces elements, never adds or removes them.
    	final int size = rows.size();
    	for (int i = 0; i < size; i++) {
    		final Object row = rows.get(i);
    		final Object transformed = transformer.apply(row);
    		if (transformed != null) {
    			// Returning the same object counts as a change (for example a row edited in place)
    			// and still fires events, but the list slot is only written when a new object
    			// comes back.
    			if (transformed != row) {
    				rows.set(i, transformed);
    			}
    			changed = true;
    		}
    	}
    	
    	if (changed) {
    		fireTableDataChanged();
    		notifyChanged();
    	}
    }

    @Override
    public final int rowCount() {
        return rows.size();
    }

    @Override
    public final Object rowAt(final int rowIndex) {
        return rows.get(rowIndex);
	}

    @Override
    protected void setRow(final int rowIndex, final Object value) {
    	rows.set(rowIndex, value);
	}

    public final int indexOfRow(final Object row) {
    	return rows.indexOf(row);
	}
}
