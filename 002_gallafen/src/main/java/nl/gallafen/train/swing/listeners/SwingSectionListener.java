package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.AxleAdapter;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainProperty2;
import nl.gallafen.train.model.TrainRoster;

/**
 * Adapter that forwards AxleAdapter callbacks to the Swing Event Dispatch
 * Thread.
 *
 * Implementing classes provide the handler methods, which are invoked on the
 * EDT.
 */

public abstract class SwingSectionListener extends AxleAdapter {

	/**
	 * Open maps to onTrainAdded and attach to onTrainRemoved; each runs inline on the EDT or is
	 * queued.
	 */
	@Override
	public void onAxleOpen(TrainRoster registry, Train2 train) {
		if (SwingUtilities.isEventDispatchThread())
			onTrainAdded(registry, train);
		else
			SwingUtilities.invokeLater(() -> onTrainAdded(registry, train));
	}

	@Override
	public void onAxleAttach(TrainRoster registry, Train2 train) {
		if (SwingUtilities.isEventDispatchThread())
			onTrainRemoved(registry, train);
		else
			SwingUtilities.invokeLater(() -> onTrainRemoved(registry, train));
	}

	@Override
	public void onAxle(TrainRoster registry) {
		if (SwingUtilities.isEventDispatchThread())
			onTrainsChanged(registry);
		else
			SwingUtilities.invokeLater(() -> onTrainsChanged(registry));
	}

	/**
	 * The value argument is dropped; handlers get only the train and property.
	 */
	@Override
	public void onAxleDetail(TrainRoster registry, Train2 train, TrainProperty2 property, Object value) {
		if (SwingUtilities.isEventDispatchThread())
			onTrainChanged(registry, train, property);
		else
			SwingUtilities.invokeLater(() -> onTrainChanged(registry, train, property));
	}

	protected abstract void onTrainAdded(TrainRoster registry, Train2 train);

	protected abstract void onTrainRemoved(TrainRoster registry, Train2 train);

	protected abstract void onTrainsChanged(TrainRoster registry);

	/**
	 * Called on the EDT; must not block.
	 */
	protected abstract void onTrainChanged(TrainRoster registry, Train2 train, TrainProperty2 property);
}
