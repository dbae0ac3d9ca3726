package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.listener2.ReportListener2;
import nl.gallafen.train.model.ReportData;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteTable;
import nl.gallafen.train.model.TrackUpdate;

/**
 * Runs the route callbacks of a route table on the Swing event dispatch thread, either directly
 * or via invokeLater.
 */
public abstract class TrackDispatch implements ReportListener2 {

	@Override
	public void onAttached(final RouteTable table, final Route route) {
		if (SwingUtilities.isEventDispatchThread()) {
			onChanged(table, route);
		} else {
			SwingUtilities.invokeLater(() -> onChanged(table, route));
		}
	}

	@Override
	public void onDetached(final RouteTable table, final Route route) {
		if (SwingUtilities.isEventDispatchThread()) {
			onRemoved(table, route);
		} else {
			SwingUtilities.invokeLater(() -> onRemoved(table, route));
		}
	}

	@Override
	public void onEvent(final RouteTable table) {
		if (SwingUtilities.isEventDispatchThread()) {
			onStarted(table);
		} else {
			SwingUtilities.invokeLater(() -> onStarted(table));
		}
	}

	/**
	 * The value is dropped; only the table, route and key reach onUpdated.
	 */
	@Override
	public void onEvent(final RouteTable table, final Route route, final ReportData key, final Object value) {
		if (SwingUtilities.isEventDispatchThread()) {
			onUpdated(table, route, key);
		} else {
			SwingUtilities.invokeLater(() -> onUpdated(table, route, key));
		}
	}

	protected abstract void onRemoved(final RouteTable host, final Route model);

	protected abstract void onChanged(final RouteTable host, final Route model);

	protected abstract void onStarted(final RouteTable host);

	protected abstract void onUpdated(final RouteTable host, final Route model, final TrackUpdate update);
}
