package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.events.SwitchTableListener;
import nl.gallafen.train.events.TrainRoutesListener;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainFactory;
import nl.gallafen.train.model.TrainProperty;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps a train table up to date with the trains of a factory.
 */
public class RouteAdapter extends RowAdapter implements TrainRoutesListener, SwitchTableListener {

	public RouteAdapter(AbstractTableModel2 table) {
		super(table);
	}

	protected void onAdded(TrainFactory model, Train item) {
		addRow(item);
	}

	protected void onRemoved(TrainFactory model, Train item) {
		removeRow(item);
	}

	protected void onCleared(TrainFactory model) {
		reloadRows(model);
	}

	/**
	 * The new value is not passed on; the table reads it from the item.
	 */
	protected void onChanged(TrainFactory model, Train item, Object property) {
		updateRow(item, property);
	}

	@Override
	public void onSwitchAttach(TrainFactory junction, Train train) {
		onAdded(junction, train);
	}

	@Override
	public void onSwitchDetach(TrainFactory junction, Train train) {
		onRemoved(junction, train);
	}

	@Override
	public void onSignalBox(TrainFactory junction) {
		onCleared(junction);
	}

	@Override
	public void onSwitchDetail(TrainFactory junction, Train train, TrainProperty property, Object value) {
		onChanged(junction, train, property);
	}
}
