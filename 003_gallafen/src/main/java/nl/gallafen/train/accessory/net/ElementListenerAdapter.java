/*
 * Forwards item events to a Dispatcher. Speed, direction, function and removal events all become a
 * changed notice for the item, and a switch event passes on its key and state.
 */
package nl.gallafen.train.accessory.net;

import nl.gallafen.train.listener.ElementListener;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Item;

class ElementListenerAdapter extends ElementListener<Item> {

	ElementListenerAdapter(Dispatcher p_dispatcher) {
		dispatcher = p_dispatcher;
	}

	@Override
	public void onSpeed(Item p_item, int p_value) {
		dispatcher.notifyChanged(p_item);
	}

	@Override
	public void onDirection(Item p_item, Direction p_direction) {
		dispatcher.notifyChanged(p_item);
	}

	@Override
	public void onFunction(Item p_item, int p_key) {
		dispatcher.notifyChanged(p_item);
	}

	@Override
	public void onSwitch(Item p_item, int p_key, int p_state) {
		dispatcher.notifySwitched(p_item, p_key, p_state);
	}

	@Override
	public void onRemoved(Item p_item) {
		// A removal is reported through notifyChanged with the item, not through notifyRemoved.
		dispatcher.notifyChanged(p_item);
	}

	final Dispatcher dispatcher;

}
