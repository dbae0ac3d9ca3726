/*
 * Forwards lever changes to a Dispatcher as changed notices. A removal is passed on as a null
 * Lever, without the removed item.
 */
package nl.gallafen.train.accessory.net;

import nl.gallafen.train.listener.LeverListener;
import nl.gallafen.train.model.Lever;

class LeverListenerAdapter extends LeverListener<Lever> {

	LeverListenerAdapter(Dispatcher p_dispatcher) {
		dispatcher = p_dispatcher;
	}

	@Override
	public void onChanged(Lever p_item) {
		dispatcher.notifyChanged(p_item);
	}

	@Override
	public void onRemoved(Lever p_item) {
		dispatcher.notifyRemoved((Lever)null);
	}

	final Dispatcher dispatcher;

}
