package nl.gallafen.train.swing.editor3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.table.Column;
import nl.gallafen.swing.table.ListTableModel;
import nl.gallafen.util.ConnectionSet;

/**
 * Table model of the speed points of a lane: one row a lane position with its maximum speed. An
 * edit gives the row a new position from its column; every change is told to the change listeners.
 */
final class SpeedPointTableModel extends ListTableModel {

	private static final long serialVersionUID = 1L;

	final JComponent owner;

	private final List<ChangeListener> listeners = new ArrayList<>();

	SpeedPointTableModel(JComponent panel) {
		owner = panel;
		setChangeListener(event -> fireChanged());
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	private void fireChanged() {
		ChangeEvent event = new ChangeEvent(this);

		for (ChangeListener listener : new ArrayList<>(listeners)) {
			listener.stateChanged(event);
		}
	}

	/**
	 * @return the number of rows
	 */
	public int size() {
		return getItemCount();
	}

	public void add(Object position) {
		addItem(position);
		fireChanged();
	}

	public void insert(int index, Object position) {
		insertItem(index, position);
		fireChanged();
	}

	public void remove(int index) {
		removeItemAt(index);
		fireChanged();
	}

	/**
	 * Replaces all rows by the given positions.
	 */
	public void setAll(Collection positions) {
		setItems(positions);
		fireChanged();
	}

	public void clear() {
		clearItems();
		fireChanged();
	}

	/**
	 * @return a copy of the rows, in row order
	 */
	public ConnectionSet copyRows() {
		ConnectionSet rows = ConnectionSet.create(getItemCount());

		for (int i = 0; i < getItemCount(); i++) {
			rows.add(getItem(i));
		}
		return rows;
	}

	/**
	 * The column gives the changed position; null leaves the row as it is.
	 */
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		Column column = getColumn(columnIndex);
		Object item = column.getAggregate(getItem(rowIndex), value);

		if (item != null) {
			setItem(rowIndex, item);
			fireTableRowsUpdated(rowIndex, rowIndex);
			fireChanged();
		}
	}
}
