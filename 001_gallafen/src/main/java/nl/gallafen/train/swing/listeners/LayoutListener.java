/*
 * Relays Layout events about CarProperties to a CarPropertiesHandler, and the class is also typed
 * as a RouteToolListener. Removals and changes pass the item alone, and updates pass the layout,
 * the item and the LayoutState.
 */
package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.listener2.RouteToolListener;
import nl.gallafen.train.model.CarProperties;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.LayoutState;
import nl.gallafen.train.swing.edt.LayoutDispatch;
import nl.gallafen.train.swing.listener.CarPropertiesHandler;
import nl.gallafen.util.ImmutableList;

public class LayoutListener extends LayoutDispatch implements RouteToolListener {

	private final CarPropertiesHandler handler;

	public LayoutListener(final CarPropertiesHandler handler) {
		super();

		this.handler = handler;
	}

	@Override
	protected void onRemoved(final Layout host, final CarProperties model) {
		handler.onRemoved(model);
	}

	@Override
	protected void onChanged(final Layout host, final CarProperties model) {
		handler.onChanged(model);
	}

	/**
	 * Unlike the sibling listeners, which pass host.items(), the start hook here takes
	 * getTrackRoutes().getAll() and wraps it with ImmutableList.copyOfList before handing it over.
	 */
	@Override
	protected void onStarted(final Layout host) {
		// The handler gets the layout's routes as its initial load.
		handler.onStarted(ImmutableList.copyOfList(host.getTrackRoutes().getAll()));
	}

	@Override
	protected void onUpdated(final Layout host, final CarProperties model, final LayoutState update) {
		handler.onUpdated(host, model, update);
	}
}
