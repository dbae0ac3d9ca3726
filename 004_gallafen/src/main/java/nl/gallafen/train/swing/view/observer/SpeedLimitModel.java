package nl.gallafen.train.swing.view.observer;

import java.util.List;

import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.swing.view.list.RelayList;

/**
 * Keeps a list of the relays up to date with the relays of a layout.
 */
public class SpeedLimitModel extends AccessoryKindModel {

	public SpeedLimitModel(RelayList list) {
		super(list, ItemType.RELAY);
	}

	@Override
	protected List itemsOf(Layout2 layout) {
		return layout.getRelays();
	}
}
