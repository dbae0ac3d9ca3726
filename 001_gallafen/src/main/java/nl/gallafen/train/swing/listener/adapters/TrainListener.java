package nl.gallafen.train.swing.listener.adapters;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceChange;
import nl.gallafen.train.events.TrainRegistryListener;
import nl.gallafen.train.model.TrainRegistry;
import nl.gallafen.train.swing.listener.lists.TrainListModel;

/**
 * Refreshes a train list whenever the train registry reports a change.
 */
public final class TrainListener implements TrainRegistryListener {

	private final TrainListModel model;

	public TrainListener( final TrainListModel model ) {

		this.model = model;
	}

	@Override
	public void onTrainEvent( final TrainRegistry event ) {

		model.refreshAll();
	}

	@Override
	public void onStateChange( final Connection2 connection, final InterfaceChange change ) {

		model.refreshAll();
	}

	@Override
	public void onUpdate() {

		model.refreshAll();
	}
}
