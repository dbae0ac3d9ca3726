package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.listener2.VehicleListener;
import nl.gallafen.train.model.Host;

/**
 * Passes a change of the host to onSourceChanged on the Swing event dispatch thread; the other
 * host callbacks are ignored.
 */
public abstract class SourceListenerAdapter implements VehicleListener {

	@Override
	public void onAdded(final Host host) {
	}

	@Override
	public void onRemoved(final Host host) {
	}

	/**
	 * Called directly on the dispatch thread, otherwise queued with invokeLater.
	 */
	@Override
	public void onChanged(final Host host) {
		if (SwingUtilities.isEventDispatchThread()) {
			onSourceChanged(host);
		} else {
			SwingUtilities.invokeLater(() -> onSourceChanged(host));
		}
	}

	@Override
	public void onSelected(final Host host) {
	}

	@Override
	public void onReleased(final Host host) {
	}

	protected abstract void onSourceChanged(Host host);
}
