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
	 * Open maps to onSectionEntered and attach to onSectionLeft; each runs inline on the EDT or is
	 * queued.
	 */
	@Override
	public void onAxleOpen(TrainRoster registry, Train2 train) {
		if (SwingUtilities.isEventDispatchThread())
			onSectionEntered(registry, train);
		else
			SwingUtilities.invokeLater(() -> onSectionEntered(registry, train));
	}

	@Override
	public void onAxleAttach(TrainRoster registry, Train2 train) {
		if (SwingUtilities.isEventDispatchThread())
			onSectionLeft(registry, train);
		else
			SwingUtilities.invokeLater(() -> onSectionLeft(registry, train));
	}

	@Override
	public void onAxle(TrainRoster registry) {
		if (SwingUtilities.isEventDispatchThread())
			onSectionChanged(registry);
		else
			SwingUtilities.invokeLater(() -> onSectionChanged(registry));
	}

	/**
	 * The value argument is dropped; handlers get only the train and property.
	 */
	@Override
	public void onAxleDetail(TrainRoster registry, Train2 train, TrainProperty2 property, Object value) {
		if (SwingUtilities.isEventDispatchThread())
			onSectionEvent(registry, train, property);
		else
			SwingUtilities.invokeLater(() -> onSectionEvent(registry, train, property));
	}

	protected abstract void onSectionEntered(TrainRoster registry, Train2 train);

	protected abstract void onSectionLeft(TrainRoster registry, Train2 train);

	protected abstract void onSectionChanged(TrainRoster registry);

	/**
	 * Called on the EDT; must not block.
	 */
	protected abstract void onSectionEvent(TrainRoster registry, Train2 train, TrainProperty2 property);
}
