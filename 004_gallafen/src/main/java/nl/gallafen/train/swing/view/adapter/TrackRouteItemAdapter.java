package nl.gallafen.train.swing.view.adapter;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.RouteListener;
import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.ActionSequenceManager;
import nl.gallafen.train.model.ActionSequenceProperty;
import nl.gallafen.train.swing.view.TrackRouteView;

/**
 * Keeps a track route view up to date with the track routes of a layout; the view is only touched on the
 * event dispatch thread.
 */
public class TrackRouteItemAdapter implements RouteListener {

	private final TrackRouteView view;

	public TrackRouteItemAdapter(TrackRouteView view) {
		this.view = view;
	}

	protected void onItemAdded(ActionSequenceManager manager, ActionSequence item) {
		view.elementAdded(item);
	}

	protected void onItemRemoved(ActionSequenceManager manager, ActionSequence item) {
		view.elementRemoved(item);
	}

	protected void onItemChanged(ActionSequenceManager manager, ActionSequence item, ActionSequenceProperty property) {
		view.elementChanged(item);
	}

	protected void onCollectionChanged(ActionSequenceManager manager) {
		view.reload(manager.getAll());
	}

	@Override
	public void onSequenceAdded(final ActionSequenceManager manager, final ActionSequence item) {
		if (SwingUtilities.isEventDispatchThread()) {
			onItemAdded(manager, item);
		} else {
			SwingUtilities.invokeLater(() -> onItemAdded(manager, item));
		}
	}

	@Override
	public void onSequenceRemoved(final ActionSequenceManager manager, final ActionSequence item) {
		if (SwingUtilities.isEventDispatchThread()) {
			onItemRemoved(manager, item);
		} else {
			SwingUtilities.invokeLater(() -> onItemRemoved(manager, item));
		}
	}

	@Override
	public void onManagerChanged(final ActionSequenceManager manager) {
		if (SwingUtilities.isEventDispatchThread()) {
			onCollectionChanged(manager);
		} else {
			SwingUtilities.invokeLater(() -> onCollectionChanged(manager));
		}
	}

	/**
	 * The new value is not passed on; the view reads it from the track route.
	 */
	@Override
	public void onSequencePropertyChanged(final ActionSequenceManager manager, final ActionSequence item, final ActionSequenceProperty property, Object value) {
		if (SwingUtilities.isEventDispatchThread()) {
			onItemChanged(manager, item, property);
		} else {
			SwingUtilities.invokeLater(() -> onItemChanged(manager, item, property));
		}
	}
}
