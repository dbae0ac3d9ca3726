package nl.gallafen.train.swing.tables;

import nl.gallafen.swing.table.ObjectTableModel;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.train.swing.listener.TrainListener;
import nl.gallafen.train.swing.listener.WorldListenerE;
import nl.gallafen.train.swing.table.column.AbstractColumn;

/**
 * Base Model class with some convenience methods.
 */
public class BaseTableModel extends ObjectTableModel implements TrainListener, WorldListenerE {

	/**
	 * Default constructor.
	 */
	public BaseTableModel() {
	}

	/**
	 * Searches for an item with the specified name.
	 * 
	 * @param name the name to search for
	 * @return first occurrence of the named item, <code>null</code> if not found
	 */
	@Override
	public Item2 findByName(String name) {
		// Linear scan in row order, so with duplicate names the lowest row wins; every row must be
		// an Item2 with a non-null name.
		for (int rc = 0, rn = countRows(); rc < rn; ++rc) {
			Item2 ref = (Item2) getRow(rc);
			// Comparing with the row name as receiver lets a null search name simply match
			// nothing.
			if (ref.getName().equals(name)) {
				return ref;
			}
		}
		return null;
	}

	/**
	 * Notify a table cell change.
	 * 
	 * @param item the item to update
	 * @param field the index of the property
	 */
	protected void fireCellUpdated(Item2 item, int field) {
		int row = indexOf(item);
		// An item not in the table (index -1) is ignored instead of firing an event for a bad row.
		if (row >= 0)
			fireTableCellUpdated(row, field);
	}

	/**
	 * Refresh all cells susceptible to changing of a property.
	 * 
	 * @param item origin of update, the row object of the table
	 * @param which the property
	 */
	protected void refreshCells(Object item, PropertyKind which) {
		int row = indexOf(item);
		if (row < 0)
			return;
		for (int i = 0, n = getColumnCount(); i < n; ++i) {
			// Every column must be an AbstractColumn, or this cast fails.
			AbstractColumn col = (AbstractColumn) getColumn(i);
			if (col.accepts(which)) {
				fireTableCellUpdated(row, i);
			}
		}
	}

	/**
	 * Adds an item to the list.
	 * 
	 * @param item added item
	 * @return <code>true</code> if added
	 */
	public boolean add(Item2 item) {
		// Always reports true, whether or not the row was actually added.
		add((Object) item);
		return true;
	}

	/**
	 * Checks whether an item is a row of the table.
	 * 
	 * @param item the item to look for
	 * @return <code>true</code> if the item has a row
	 */
	@Override
	public boolean contains(Item2 item) {
		return indexOf(item) >= 0;
	}

	/**
	 * Removes an item from the list.
	 * 
	 * @param item the removed item
	 * @return <code>true</code> if removed
	 */
	@Override
	public boolean remove(Item2 item) {
		return remove((Object) item);
	}

	/**
	 * Shows an element an editor saved: its row is refreshed, or added when the table has none.
	 * 
	 * @param element the saved element
	 */
	@Override
	public void showElement(Item2 element) {
		if (contains(element)) {
			update(element);
		} else {
			add(element);
		}
	}

	private static final long serialVersionUID = -4295296387047637297L;
}
