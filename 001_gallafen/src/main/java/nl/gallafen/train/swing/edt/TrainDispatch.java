package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.AxleAdapter;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainProperty2;
import nl.gallafen.train.model.TrainRoster;
import nl.gallafen.train.model.TrainUpdate;

/**
 * Base of the listeners that pass the train events on to a handler. Added to the layout's train
 * list, it passes a train added, removed, or changed in its speed or settings on, on the event
 * dispatch thread; those trains belong to no train route, so the host is null.
 */
public abstract class TrainDispatch extends AxleAdapter {

	protected abstract void onAdded(final Train host, final Location model);

	protected abstract void onRemoved(final Train host, final Location model);

	protected abstract void onChanged(final Train host, final Location model);

	protected abstract void onStarted(final Train host);

	protected abstract void onUpdated(final Train host, final Location model, final TrainUpdate update);

	protected abstract void onSkipped(final Train host, final Location model);

	@Override
	public final void onAxleOpen(TrainRoster registry, Train2 train) {
		onEdt(() -> onAdded(null, train));
	}

	@Override
	public final void onAxleAttach(TrainRoster registry, Train2 train) {
		onEdt(() -> onRemoved(null, train));
	}

	@Override
	public final void onAxleReset(TrainRoster registry, Train2 train) {
		onEdt(() -> onChanged(null, train));
	}

	@Override
	public final void onAxleDetail(TrainRoster registry, Train2 train, TrainProperty2 property, Object value) {
		onEdt(() -> onChanged(null, train));
	}

	/**
	 * The trains as a whole changed: each is shown again, and one not listed yet is added.
	 */
	@Override
	public final void onAxle(TrainRoster registry) {
		for (Object train : registry) {
			onEdt(() -> onChanged(null, (Location) train));
		}
	}

	private static void onEdt(Runnable event) {
		if (SwingUtilities.isEventDispatchThread()) {
			event.run();
		} else {
			SwingUtilities.invokeLater(event);
		}
	}
}
