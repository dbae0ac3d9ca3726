package nl.gallafen.train.swing.data.observer;

import nl.gallafen.train.swing.data.list.SignalList;
import nl.gallafen.train.swing.items.adapter.SignalItemAdapter;

/**
 * Keeps a list of the signals up to date with the accessories of a layout.
 */
public class SignalObserver extends SignalItemAdapter {

	public SignalObserver(SignalList list) {
		super(list);
	}
}
