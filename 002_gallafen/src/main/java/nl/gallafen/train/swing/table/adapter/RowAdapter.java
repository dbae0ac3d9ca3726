package nl.gallafen.train.swing.table.adapter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.ListenerBase;
import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Base of the adapters that keep an item table in step with the collection it shows; the table is
 * only touched on the event dispatch thread. The hooks take the collection {@code M} and its item
 * {@code T}, so that a subclass can act after the table.
 */
public class RowAdapter<M extends Iterable, T> extends ListenerBase implements Listener {

	private final AbstractTableModel2 table;

	protected RowAdapter(AbstractTableModel2 table) {
		this.table = table;
	}

	protected final AbstractTableModel2 getTable() {
		return table;
	}

	protected void onAdded(M model, T item) {
		addRow(item);
	}

	protected void onRemoved(M model, T item) {
		removeRow(item);
	}

	protected void onCleared(M model) {
		reloadRows(model);
	}

	/**
	 * The new value is not passed on; the table reads it from the item.
	 */
	protected void onChanged(M model, T item, Object property) {
		updateRow(item, property);
	}

	protected final void addRow(final Object item) {
		runOnTable(() -> table.addRow(item));
	}

	protected final void removeRow(final Object item) {
		runOnTable(() -> table.removeRow(item));
	}

	protected final void updateRow(final Object item, final Object property) {
		runOnTable(() -> table.updateRow(item, property));
	}

	/**
	 * Replaces the rows with the items of the collection, in the order the collection gives them.
	 */
	protected final void reloadRows(final Iterable items) {
		final List<Object> snapshot = new ArrayList<>();
		for (Object item : items) {
			snapshot.add(item);
		}
		runOnTable(() -> {
			table.clear();
			for (Object item : snapshot) {
				table.addRow(item);
			}
		});
	}

	private static void runOnTable(Runnable task) {
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
		} else {
			SwingUtilities.invokeLater(task);
		}
	}
}
