package nl.gallafen.train.swing.edt;

import nl.gallafen.train.events.WagonSignalAdapter;
import nl.gallafen.train.model.TrainContext;

/**
 * Base of the listeners that pass the host's connect, disconnect and change events on to a view.
 * They are added to the device registry, whose controllers connect and disconnect.
 */
public abstract class HostAdapter extends WagonSignalAdapter {

	protected abstract void connected(final TrainContext controller);

	protected abstract void disconnected(final TrainContext controller);

	public abstract void changed(final TrainContext controller);
}
