package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.events.AxleListener;
import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainProperty2;
import nl.gallafen.train.model.TrainRoster;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps a train table up to date with the trains of a roster.
 */
public class TrainAdapter extends RowAdapter<TrainRoster, Train2> implements AxleListener {

	public TrainAdapter(AbstractTableModel2 table) {
		super(table);
	}

	@Override
	public void onAxleAttach(TrainRoster registry, Train2 train) {
		// The roster reports a removed train as attached, an added one as opened.
		onRemoved(registry, train);
	}

	@Override
	public void onAxleEnd(TrainRoster registry, Train2 train) {
		onChanged(registry, train, null);
	}

	@Override
	public void onAxle(TrainRoster registry) {
		onCleared(registry);
	}

	@Override
	public void onAxleReset(TrainRoster registry, Train2 train) {
		onChanged(registry, train, null);
	}

	@Override
	public void onAxleDone(TrainRoster registry, Train2 train) {
		onChanged(registry, train, null);
	}

	@Override
	public void onAxleFlag(TrainRoster registry, Train2 train, LayoutBlockReservation path, boolean lengthChanged) {
		onChanged(registry, train, null);
	}

	@Override
	public void onAxleOpen(TrainRoster registry, Train2 train) {
		onAdded(registry, train);
	}

	@Override
	public void onAxleDetail(TrainRoster registry, Train2 train, TrainProperty2 property, Object value) {
		onChanged(registry, train, property);
	}
}
