package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.control.Grid;
import nl.gallafen.train.listener2.PointListener;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.model.TrackPartProperty;

/**
 * Runs the item callbacks of an item provider on the Swing event dispatch thread, either directly
 * or via invokeLater.
 */
public abstract class ItemEventDispatch implements PointListener {
	/**
	 * Grid events carry no item, so they are not passed on.
	 */
	@Override
	public void onPointGrid(final Grid grid, final int posX, final int posY, final int posZ) {
	}

	/**
	 * A reset reloads everything, so it goes to onStarted.
	 */
	@Override
	public void onPointReset(final ItemProvider provider) {
		if (SwingUtilities.isEventDispatchThread()) {
			onStarted(provider);
		} else {
			SwingUtilities.invokeLater(() -> onStarted(provider));
		}
	}

	@Override
	public void onPointTick(final ItemProvider provider) {
		if (SwingUtilities.isEventDispatchThread()) {
			onFinished(provider);
		} else {
			SwingUtilities.invokeLater(() -> onFinished(provider));
		}
	}

	@Override
	public void onPointEnter(final ItemProvider provider, final TrackPart part) {
		if (SwingUtilities.isEventDispatchThread()) {
			onChanged(provider, part);
		} else {
			SwingUtilities.invokeLater(() -> onChanged(provider, part));
		}
	}

	@Override
	public void onPointLeave(final ItemProvider provider, final TrackPart part) {
		if (SwingUtilities.isEventDispatchThread()) {
			onRemoved(provider, part);
		} else {
			SwingUtilities.invokeLater(() -> onRemoved(provider, part));
		}
	}

	/**
	 * The value is dropped; only the provider, part and key reach onUpdated.
	 */
	@Override
	public void onPointWithData(final ItemProvider provider, final TrackPart part, final TrackPartProperty key, final Object value) {
		if (SwingUtilities.isEventDispatchThread()) {
			onUpdated(provider, part, key);
		} else {
			SwingUtilities.invokeLater(() -> onUpdated(provider, part, key));
		}
	}

	protected abstract void onRemoved(final ItemProvider provider, final TrackPart part);

	protected abstract void onChanged(final ItemProvider provider, final TrackPart part);

	protected abstract void onStarted(final ItemProvider provider);

	protected abstract void onUpdated(final ItemProvider provider, final TrackPart part, final TrackPartProperty update);

	protected abstract void onFinished(final ItemProvider provider);
}
