package nl.gallafen.train.swing.adapter;

import java.util.function.Consumer;

import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypeFactory;
import nl.gallafen.train.model.TrainTypeProperty;
import nl.gallafen.train.swing.listeners.AbstractSwitchListener;
import nl.gallafen.train.swing.table.TableRowListener;

/**
 * Keeps a row table in step with train type events and, after each one, passes the affected item, or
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
	protected void handleTrainTypeAdded(TrainTypeFactory factory, TrainType2 trainType) {
		// The row table is updated before the listener runs, so the listener sees the new rows.
		rowListener.addRow(trainType);
		if (listener != null) listener.accept(trainType);
	}
	
	@Override
	protected void handleTrainTypeRemoved(TrainTypeFactory factory, TrainType2 trainType) {
		rowListener.removeRow(trainType);
		if (listener != null) listener.accept(trainType);
	}

	@Override
	protected void handleTrainTypesChanged(TrainTypeFactory factory) {
		// A bulk change rebuilds every row from the factory rather than updating one row.
		refresh(factory);
		if (listener != null) listener.accept(null);
	}
	
	@Override
	protected void handleTrainTypeChanged(TrainTypeFactory factory, TrainType2 trainType, TrainTypeProperty prop) {
		rowListener.propertyChanged(factory, trainType, prop);
		if (listener != null) listener.accept(trainType);
	}
	
	/**
	 * Final so the bulk change handler always rebuilds rows the same way.
	 */
	public final void refresh(TrainTypeFactory factory) {
		rowListener.setRows(factory.toList());
	}
}
