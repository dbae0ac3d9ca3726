package nl.gallafen.swing.listeners;

import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JTable;
import javax.swing.event.TableModelListener;

import nl.gallafen.util.listener.TableListener;

/**
 * Attaches table listeners to the model of a JTable, and removes them again.
 */
public final class TableListeners {

	private static final Map<TableListener, Map<JTable, TableModelListener>> adapters = new WeakHashMap<>();

	private TableListeners() {
	}

	public static synchronized void add(JTable table, TableListener listener) {
		Map<JTable, TableModelListener> byTable = adapters.computeIfAbsent(listener, k -> new WeakHashMap<>());
		if (byTable.containsKey(table)) {
			return;
		}
		TableModelListener adapter = e -> listener.tableChanged(table);
		byTable.put(table, adapter);
		table.getModel().addTableModelListener(adapter);
	}

	/**
	 * A listener that was never added is ignored.
	 */
	public static synchronized void remove(JTable table, TableListener listener) {
		Map<JTable, TableModelListener> byTable = adapters.get(listener);
		TableModelListener adapter = byTable == null ? null : byTable.remove(table);
		if (byTable != null && byTable.isEmpty()) {
			adapters.remove(listener);
		}
		if (adapter != null) {
			table.getModel().removeTableModelListener(adapter);
		}
	}
}
