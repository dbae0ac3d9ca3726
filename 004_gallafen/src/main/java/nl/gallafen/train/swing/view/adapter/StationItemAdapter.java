package nl.gallafen.train.swing.view.adapter;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.FeedbackListener;
import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.StationManager;
import nl.gallafen.train.model.StationProperty;
import nl.gallafen.train.swing.view.StationView;

/**
 * Keeps a station view up to date with the stations of a layout; the view is only touched on the
 * event dispatch thread.
 */
public class StationItemAdapter implements FeedbackListener {

	private final StationView view;

	public StationItemAdapter(StationView view) {
		this.view = view;
	}

	protected void onItemAdded(StationManager manager, BlockController2 item) {
		view.elementAdded(item);
	}

	protected void onItemRemoved(StationManager manager, BlockController2 item) {
		view.elementRemoved(item);
	}

	protected void onItemChanged(StationManager manager, BlockController2 item, StationProperty property) {
		view.elementChanged(item);
	}

	protected void onCollectionChanged(StationManager manager) {
		view.reload(manager.getAll());
	}

	@Override
	public void onFeedbackOn(final StationManager manager, final BlockController2 item) {
		if (SwingUtilities.isEventDispatchThread()) {
			onItemAdded(manager, item);
		} else {
			SwingUtilities.invokeLater(() -> onItemAdded(manager, item));
		}
	}

	@Override
	public void onFeedbackOff(final StationManager manager, final BlockController2 item) {
		if (SwingUtilities.isEventDispatchThread()) {
			onItemRemoved(manager, item);
		} else {
			SwingUtilities.invokeLater(() -> onItemRemoved(manager, item));
		}
	}

	@Override
	public void onFeedbackReset(final StationManager manager) {
		if (SwingUtilities.isEventDispatchThread()) {
			onCollectionChanged(manager);
		} else {
			SwingUtilities.invokeLater(() -> onCollectionChanged(manager));
		}
	}

	/**
	 * The new value is not passed on; the view reads it from the station.
	 */
	@Override
	public void onFeedbackPropertyChanged(final StationManager manager, final BlockController2 item, final StationProperty property, Object value) {
		if (SwingUtilities.isEventDispatchThread()) {
			onItemChanged(manager, item, property);
		} else {
			SwingUtilities.invokeLater(() -> onItemChanged(manager, item, property));
		}
	}
}
