package nl.gallafen.train.swing.editor3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;

import nl.gallafen.swing.table.ListTableModel;
import nl.gallafen.util.ImmutableList;

/**
 * Table model of the relay mapping, one {@link MappingRow} per row.
 */
final class MappingTableModel extends ListTableModel {

	private static final long serialVersionUID = 1L;

	/** The table listeners that pass the changes on to each change listener. */
	private final Map<ChangeListener, TableModelListener> adapters = new HashMap<>();

	/**
	 * @return the rows, state by state
	 */
	@SuppressWarnings("unchecked")
	public ImmutableList<MappingRow> getRows() {
		final List<MappingRow> rows = new ArrayList<>();
		for (int i = 0; i < getItemCount(); i++) {
			rows.add((MappingRow) getItem(i));
		}
		return ImmutableList.copyOfList(rows);
	}

	/**
	 * Replaces all rows.
	 * @param rows the new rows
	 */
	public void setRows(java.util.Collection rows) {
		setItems(rows);
	}

	/**
	 * Tells the listener of every change of the table.
	 * @param listener change listener
	 */
	public void addChangeListener(ChangeListener listener) {
		final TableModelListener adapter = e -> listener.stateChanged(new ChangeEvent(this));
		adapters.put(listener, adapter);
		addTableModelListener(adapter);
	}

	public void removeChangeListener(ChangeListener listener) {
		final TableModelListener adapter = adapters.remove(listener);
		if (adapter != null) {
			removeTableModelListener(adapter);
		}
	}
}
