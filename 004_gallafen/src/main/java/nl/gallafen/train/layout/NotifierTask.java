/*
 * For each item that ItemTask hands to it, casts the item to ControlListener and reports the
 * stored accessory as blocked; an item of any other type throws ClassCastException.
 */
package nl.gallafen.train.layout;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.ControlListener;
import nl.gallafen.train.model.ItemTask;

/**
 * Passes the accessory to the onBlocked handler of each listener.
 */
@SuppressWarnings("unchecked")
class NotifierTask extends ItemTask {

	final Accessory listener;

	NotifierTask(Accessory listener, ImmutableSet trustedList) {
		super(trustedList);
		this.listener = listener;
	}

	protected void handle(ControlListener peer) {
		peer.onBlocked(this.listener);
	}

	@Override
	protected void handle(Object item) {
		handle((ControlListener) item);
	}
}
