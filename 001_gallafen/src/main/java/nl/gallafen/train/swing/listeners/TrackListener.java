/*
 * Relays RouteTable events about Route items to a RouteHandler. The table is passed on only in
 * updates, along with the route and the TrackUpdate. Removal and change pass the route alone, and
 * start passes the table's items().
 */
package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteTable;
import nl.gallafen.train.model.TrackUpdate;
import nl.gallafen.train.swing.edt.TrackDispatch;
import nl.gallafen.train.swing.listener.RouteHandler;

public class TrackListener extends TrackDispatch {

	/**
	 * Fixed at construction and used by every hook.
	 */
	private final RouteHandler handler;

	public TrackListener(final RouteHandler handler) {
		super();

		this.handler = handler;
	}

	@Override
	protected void onRemoved(final RouteTable host, final Route model) {
		handler.onRemoved(model);
	}

	@Override
	protected void onChanged(final RouteTable host, final Route model) {
		handler.onChanged(model);
	}

	@Override
	protected void onStarted(final RouteTable host) {
		handler.onStarted(host.items());
	}

	@Override
	protected void onUpdated(final RouteTable host, final Route model, final TrackUpdate update) {
		handler.onUpdated(host, model, update);
	}
}
