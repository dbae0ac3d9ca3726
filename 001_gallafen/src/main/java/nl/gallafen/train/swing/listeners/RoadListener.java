/*
 * Relays Road events about Decoder items to a DecoderHandler. Only the update hook keeps the road,
 * handing over the road, the decoder and the RoadUpdate. Removal and change pass the decoder
 * alone, and start passes the road's items().
 */
package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Road;
import nl.gallafen.train.model.RoadUpdate;
import nl.gallafen.train.swing.edt.RoadDispatch;
import nl.gallafen.train.swing.listener.DecoderHandler;

public class RoadListener extends RoadDispatch {

	/**
	 * Fixed at construction and shared by every hook.
	 */
	private final DecoderHandler handler;

	public RoadListener(final DecoderHandler handler) {
		super();

		this.handler = handler;
	}

	@Override
	protected void onRemoved(final Road host, final Decoder model) {
		handler.onRemoved(model);
	}

	@Override
	protected void onChanged(final Road host, final Decoder model) {
		handler.onChanged(model);
	}

	@Override
	protected void onStarted(final Road host) {
		handler.onStarted(host.items());
	}

	@Override
	protected void onUpdated(final Road host, final Decoder model, final RoadUpdate update) {
		handler.onUpdated(host, model, update);
	}
}
