package nl.gallafen.train.swing.view.adapter;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.SwitchDecoderListener;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.TurntableRegistry;
import nl.gallafen.train.model.SequenceProperty;
import nl.gallafen.train.swing.view.RouteView;

/**
 * Keeps a route view up to date with the routes of a layout; the view is only touched on the
 * event dispatch thread.
 */
public class RouteItemAdapter implements SwitchDecoderListener {

	private final RouteView view;

	public RouteItemAdapter(RouteView view) {
		this.view = view;
	}

	protected void onItemAdded(TurntableRegistry manager, Signal2 item) {
		view.elementAdded(item);
	}

	protected void onItemRemoved(TurntableRegistry manager, Signal2 item) {
		view.elementRemoved(item);
	}

	protected void onItemChanged(TurntableRegistry manager, Signal2 item, SequenceProperty property) {
		view.elementChanged(item);
	}

	protected void onCollectionChanged(TurntableRegistry manager) {
		view.reload(manager.getAll());
	}

	@Override
	public void onSignalAdded(final TurntableRegistry manager, final Signal2 item) {
		if (SwingUtilities.isEventDispatchThread()) {
			onItemAdded(manager, item);
		} else {
			SwingUtilities.invokeLater(() -> onItemAdded(manager, item));
		}
	}

	@Override
	public void onSignalRemoved(final TurntableRegistry manager, final Signal2 item) {
		if (SwingUtilities.isEventDispatchThread()) {
			onItemRemoved(manager, item);
		} else {
			SwingUtilities.invokeLater(() -> onItemRemoved(manager, item));
		}
	}

	@Override
	public void onRegistryChanged(final TurntableRegistry manager) {
		if (SwingUtilities.isEventDispatchThread()) {
			onCollectionChanged(manager);
		} else {
			SwingUtilities.invokeLater(() -> onCollectionChanged(manager));
		}
	}

	/**
	 * The new value is not passed on; the view reads it from the route.
	 */
	@Override
	public void onSignalPropertyChanged(final TurntableRegistry manager, final Signal2 item, final SequenceProperty property, Object value) {
		if (SwingUtilities.isEventDispatchThread()) {
			onItemChanged(manager, item, property);
		} else {
			SwingUtilities.invokeLater(() -> onItemChanged(manager, item, property));
		}
	}
}
