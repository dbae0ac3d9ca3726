package nl.gallafen.train.swing.adapter;

import java.util.function.Consumer;

import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypeFactory;
import nl.gallafen.train.model.TrainTypeProperty;
import nl.gallafen.train.swing.listeners.AbstractSwitchListener;
import nl.gallafen.train.swing.table.TableRowListener;

/**
 * Keeps a row table in step with switch events and, after each one, passes the affected item, or
 * null after a full refresh, to an optional listener.
 */
public class TableSelectionAdapter extends AbstractSwitchListener {

	private final TableRowListener rowListener;

	// receives the affected item, or null after the rows were refreshed
	private Consumer listener;

	public TableSelectionAdapter(TableRowListener rowListener) {
		this.rowListener = rowListener;
	}

	public void setListener(Consumer listener) {
		this.listener = listener;
	}

	@Override
	protected void handleSwitchEnter(TrainTypeFactory trackItems, TrainType2 switchObj) {
		// The row table is updated before the listener runs, so the listener sees the new rows.
		rowListener.addRow(switchObj);
		if (listener != null) listener.accept(switchObj);
	}
	
	@Override
	protected void handleSwitchLeave(TrainTypeFactory trackItems, TrainType2 switchObj) {
		rowListener.removeRow(switchObj);
		if (listener != null) listener.accept(switchObj);
	}

	@Override
	protected void handleSwitchRemoved(TrainTypeFactory trackItems) {
		// A removal rebuilds every row from the factory rather than removing one row.
		refresh(trackItems);
		if (listener != null) listener.accept(null);
	}
	
	@Override
	protected void handleSwitchEvent(TrainTypeFactory trackItems, TrainType2 switchObj, TrainTypeProperty prop) {
		rowListener.propertyChanged(trackItems, switchObj, prop);
		if (listener != null) listener.accept(switchObj);
	}
	
	/**
	 * Final so the removal handler always rebuilds rows the same way.
	 */
	public final void refresh(TrainTypeFactory trackItems) {
		rowListener.setRows(trackItems.toList());
	}
}
