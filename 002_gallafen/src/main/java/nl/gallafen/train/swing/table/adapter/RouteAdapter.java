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
public class RouteAdapter extends RowAdapter<TrainFactory, Train> implements TrainRoutesListener, SwitchTableListener {

	public RouteAdapter(AbstractTableModel2 table) {
		super(table);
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
