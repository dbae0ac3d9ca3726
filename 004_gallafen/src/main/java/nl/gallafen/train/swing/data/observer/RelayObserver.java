package nl.gallafen.train.swing.data.observer;

import nl.gallafen.train.swing.data.list.RelayList;
import nl.gallafen.train.swing.items.adapter.RelayItemAdapter;

/**
 * Keeps a list of the relays up to date with the accessories of a layout.
 */
public class RelayObserver extends RelayItemAdapter {

	public RelayObserver(RelayList list) {
		super(list);
	}
}
