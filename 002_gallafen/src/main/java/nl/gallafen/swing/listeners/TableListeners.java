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

	private static final Map<TableListener, TableModelListener> adapters = new WeakHashMap<>();

	private TableListeners() {
	}

	public static synchronized void add(JTable table, TableListener listener) {
		TableModelListener adapter = e -> listener.tableChanged(table);
		adapters.put(listener, adapter);
		table.getModel().addTableModelListener(adapter);
	}

	/**
	 * A listener that was never added is ignored.
	 */
	public static synchronized void remove(JTable table, TableListener listener) {
		TableModelListener adapter = adapters.remove(listener);
		if (adapter != null) {
			table.getModel().removeTableModelListener(adapter);
		}
	}
}
