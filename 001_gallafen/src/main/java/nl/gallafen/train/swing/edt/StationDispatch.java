package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.listener2.ControllerListener;
import nl.gallafen.train.model.ActionProvider;
import nl.gallafen.train.model.EventData;
import nl.gallafen.train.model.StartupEvent;
import nl.gallafen.train.model.StationEvent;

/**
 * Runs the startup event callbacks of an action provider on the Swing event dispatch thread,
 * either directly or via invokeLater.
 */
public abstract class StationDispatch implements ControllerListener {

	@Override
	public void onAttached(final ActionProvider provider, final StartupEvent event) {
		if (SwingUtilities.isEventDispatchThread()) {
			onChanged(provider, event);
		} else {
			SwingUtilities.invokeLater(() -> onChanged(provider, event));
		}
	}

	@Override
	public void onDetached(final ActionProvider provider, final StartupEvent event) {
		if (SwingUtilities.isEventDispatchThread()) {
			onRemoved(provider, event);
		} else {
			SwingUtilities.invokeLater(() -> onRemoved(provider, event));
		}
	}

	@Override
	public void onOpened(final ActionProvider provider) {
		if (SwingUtilities.isEventDispatchThread()) {
			onStarted(provider);
		} else {
			SwingUtilities.invokeLater(() -> onStarted(provider));
		}
	}

	/**
	 * The value is dropped; only the provider, event and key reach onUpdated.
	 */
	@Override
	public void onMessage(final ActionProvider provider, final StartupEvent event, final EventData key, final Object value) {
		if (SwingUtilities.isEventDispatchThread()) {
			onUpdated(provider, event, key);
		} else {
			SwingUtilities.invokeLater(() -> onUpdated(provider, event, key));
		}
	}

	protected abstract void onRemoved(final ActionProvider host, final StartupEvent model);

	protected abstract void onChanged(final ActionProvider host, final StartupEvent model);

	protected abstract void onStarted(final ActionProvider host);

	protected abstract void onUpdated(final ActionProvider host, final StartupEvent model, final StationEvent update);
}
