package nl.gallafen.train.swing.data.table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;

/**
 * Table of route items with the columns kind, accessory, state and delay. Every cell can be
 * edited; each change is reported to the single change listener.
 */
public class RouteItemTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private static final String[] COLUMNS = { "route.item.type", "route.item.accessory", "route.item.state",
			"route.item.delay" };

	private final List<RouteItemEntry> items = new ArrayList<RouteItemEntry>();
	private ChangeListener listener;

	/**
	 * Replaces any listener set before.
	 */
	public void setChangeListener(ChangeListener listener) {
		this.listener = listener;
	}

	private void fireChanged() {
		if (listener != null) {
			listener.stateChanged(new ChangeEvent(this));
		}
	}

	@Override
	public int getRowCount() {
		return items.size();
	}

	@Override
	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int column) {
		return Messages.get(COLUMNS[column]);
	}

	@Override
	public Class getColumnClass(int column) {
		switch (column) {
		case 0:
			return ItemType.class;
		case 1:
			return Signal.class;
		case 2:
			return State.class;
		default:
			return Integer.class;
		}
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return true;
	}

	@Override
	public Object getValueAt(int row, int column) {
		RouteItemEntry entry = items.get(row);
		switch (column) {
		case 0:
			return entry.getType();
		case 1:
			return entry.getDetail();
		case 2:
			return entry.getState();
		default:
			return Integer.valueOf(entry.getDelay());
		}
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		RouteItemEntry entry = items.get(row);
		switch (column) {
		case 0:
			entry.setType((ItemType) value);
			break;
		case 1:
			// Another accessory has states of its own, so the state is chosen anew.
			if (entry.getDetail() != value) {
				entry.setDetail((Signal) value);
				entry.setState(null);
			}
			break;
		case 2:
			entry.setState((State) value);
			break;
		default:
			entry.setDelay(value != null ? ((Number) value).intValue() : 0);
			break;
		}
		fireTableRowsUpdated(row, row);
		fireChanged();
	}

	public RouteItemEntry getItem(int row) {
		return items.get(row);
	}

	/**
	 * The rows, in table order; the list can't be changed.
	 */
	public List<RouteItemEntry> getItems() {
		return Collections.unmodifiableList(new ArrayList<RouteItemEntry>(items));
	}

	public void setItems(List<RouteItemEntry> entries) {
		items.clear();
		items.addAll(entries);
		fireTableDataChanged();
	}

	public void addItem(RouteItemEntry entry) {
		items.add(entry);
		fireTableRowsInserted(items.size() - 1, items.size() - 1);
		fireChanged();
	}

	public void insertItem(int row, RouteItemEntry entry) {
		items.add(row, entry);
		fireTableRowsInserted(row, row);
		fireChanged();
	}

	public void removeItemAt(int row) {
		items.remove(row);
		fireTableRowsDeleted(row, row);
		fireChanged();
	}

	public void clearItems() {
		int size = items.size();
		if (size > 0) {
			items.clear();
			fireTableRowsDeleted(0, size - 1);
		}
	}
}
