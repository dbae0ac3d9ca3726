/*
 * Relays Report events about Accessories to an AccessoriesHandler, and the class is also typed as
 * a Listener. Removals and changes forward only the accessories, updates add the report and its
 * ReportDetail, and start sends host.items().
 */
package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.Report;
import nl.gallafen.train.model.ReportDetail;
import nl.gallafen.train.swing.edt.ReportDispatch;
import nl.gallafen.train.swing.listener.AccessoriesHandler;

public class ReportListener extends ReportDispatch implements Listener {

	/**
	 * Set once in the constructor and used by all four hooks.
	 */
	private final AccessoriesHandler handler;

	public ReportListener(final AccessoriesHandler handler) {
		super();

		this.handler = handler;
	}

	@Override
	protected void onRemoved(final Report host, final Accessories model) {
		handler.onRemoved(model);
	}

	@Override
	protected void onChanged(final Report host, final Accessories model) {
		handler.onChanged(model);
	}

	@Override
	protected void onStarted(final Report host) {
		handler.onStarted(host.items());
	}

	@Override
	protected void onUpdated(final Report host, final Accessories model, final ReportDetail update) {
		handler.onUpdated(host, model, update);
	}
}
