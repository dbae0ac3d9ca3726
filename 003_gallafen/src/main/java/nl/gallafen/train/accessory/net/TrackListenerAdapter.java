/*
 * Forwards accessory changes to a Dispatcher as changed notices. A removal is passed on as a null
 * Accessory, without the removed item.
 */
package nl.gallafen.train.accessory.net;

import nl.gallafen.train.listener.TrackListener;
import nl.gallafen.train.model.Accessory;

class TrackListenerAdapter extends TrackListener<Accessory> {

	TrackListenerAdapter(Dispatcher p_dispatcher) {
		dispatcher = p_dispatcher;
	}

	@Override
	public void onChanged(Accessory p_item) {
		dispatcher.notifyChanged(p_item);
	}

	@Override
	public void onRemoved(Accessory p_item) {
		dispatcher.notifyRemoved((Accessory)null);
	}

	final Dispatcher dispatcher;

}
