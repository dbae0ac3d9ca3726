package nl.gallafen.train.swing.lists.adapter;

import nl.gallafen.train.events.AxleListener;
import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainProperty2;
import nl.gallafen.train.model.TrainRoster;
import nl.gallafen.train.swing.data.adapter.ListAdapter;
import nl.gallafen.train.swing.lists.model.TrainListModel;

/**
 * Keeps a list of the trains in step with the trains of the layout.
 */
public class TrainListAdapter extends ListAdapter implements AxleListener {

	private final TrainListModel trains;

	public TrainListAdapter(TrainListModel model) {
		super(model);
		this.trains = model;
	}

	@Override
	public void onAxleOpen(TrainRoster registry, Train2 train) {
		trains.setItems(registry.getItems());
	}

	@Override
	public void onAxleAttach(TrainRoster registry, Train2 train) {
		trains.setItems(registry.getItems());
	}

	@Override
	public void onAxle(TrainRoster registry) {
		trains.setItems(registry.getItems());
	}

	@Override
	public void onAxleReset(TrainRoster registry, Train2 train) {
	}

	@Override
	public void onAxleDone(TrainRoster registry, Train2 train) {
	}

	@Override
	public void onAxleEnd(TrainRoster registry, Train2 train) {
	}

	@Override
	public void onAxleFlag(TrainRoster registry, Train2 train, LayoutBlockReservation path, boolean lengthChanged) {
	}

	@Override
	public void onAxleDetail(TrainRoster registry, Train2 train, TrainProperty2 property, Object value) {
	}
}
