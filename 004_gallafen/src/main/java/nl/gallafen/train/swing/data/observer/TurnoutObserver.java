package nl.gallafen.train.swing.data.observer;

import nl.gallafen.train.swing.data.list.TurnoutList;
import nl.gallafen.train.swing.items.adapter.TurnoutItemAdapter;

/**
 * Keeps a list of the turnouts up to date with the accessories of a layout.
 */
public class TurnoutObserver extends TurnoutItemAdapter {

	public TurnoutObserver(TurnoutList list) {
		super(list);
	}
}
