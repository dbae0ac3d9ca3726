package nl.gallafen.train.swing.model.table;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import javax.swing.table.AbstractTableModel;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.RouteItem;
import nl.gallafen.util.ImmutableList;

/**
 * Table model of the items of a route, one row per item. The columns are added by the editor;
 * each is a table column or an item column.
 */
public final class RouteItemModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final List<Object> columns = new ArrayList<>();

	private final List<RouteItem> items = new ArrayList<>();

	public void add(final Column<Object> column) {
		columns.add(column);
		fireTableStructureChanged();
	}

	public void add(final ItemColumn column) {
		columns.add(column);
		fireTableStructureChanged();
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public String getColumnName(final int index) {
		final Object column = columns.get(index);
		return column instanceof ItemColumn ? ((ItemColumn) column).getTitle() : ((Column) column).getName();
	}

	@Override
	public Class<?> getColumnClass(final int index) {
		final Object column = columns.get(index);
		return column instanceof ItemColumn ? ((ItemColumn) column).getValueClass() : ((Column) column).getValueClass();
	}

	@Override
	public int getRowCount() {
		return items.size();
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object getValueAt(final int row, final int index) {
		final Object column = columns.get(index);
		final RouteItem item = items.get(row);
		return column instanceof ItemColumn ? ((ItemColumn) column).getValue(item) : ((Column) column).getValue(item);
	}

	public int size() {
		return items.size();
	}

	public RouteItem get(final int row) {
		return items.get(row);
	}

	@SuppressWarnings("unchecked")
	public ImmutableList<RouteItem> getItems() {
		return ImmutableList.copyOfList(items);
	}

	public void setItems(final Iterable items) {
		this.items.clear();
		for (final Object item : items) {
			this.items.add((RouteItem) item);
		}
		fireTableDataChanged();
	}

	public void add(final RouteItem item) {
		items.add(item);
		final int row = items.size() - 1;
		fireTableRowsInserted(row, row);
	}

	public void set(final int row, final RouteItem item) {
		items.set(row, item);
		fireTableRowsUpdated(row, row);
	}

	public void remove(final int row) {
		items.remove(row);
		fireTableRowsDeleted(row, row);
	}

	/**
	 * Replaces the first row that holds the old item, compared by identity.
	 *
	 * @return false when no row holds the old item
	 */
	public boolean replace(final RouteItem oldItem, final RouteItem newItem) {
		for (int row = 0; row < items.size(); row++) {
			if (items.get(row) == oldItem) {
				set(row, newItem);
				return true;
			}
		}
		return false;
	}

	/**
	 * Replaces every item for which the function gives a new item; a null result keeps the item.
	 */
	public void transform(final UnaryOperator<RouteItem> function) {
		for (int row = 0; row < items.size(); row++) {
			final RouteItem changed = function.apply(items.get(row));
			if (changed != null) {
				set(row, changed);
			}
		}
	}

	public void clear() {
		if (!items.isEmpty()) {
			final int last = items.size() - 1;
			items.clear();
			fireTableRowsDeleted(0, last);
		}
	}
}
