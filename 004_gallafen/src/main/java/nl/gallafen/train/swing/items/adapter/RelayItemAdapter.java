package nl.gallafen.train.swing.items.adapter;

import java.util.Collection;

import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.swing.view.AccessoryView;

/**
 * Keeps a view of the relays of a layout up to date.
 */
public class RelayItemAdapter extends AccessoryKindAdapter {

	public RelayItemAdapter(AccessoryView view) {
		super(view);
	}

	@Override
	protected boolean accepts(Signal item) {
		return item instanceof nl.gallafen.train.model.TrackSection;
	}

	@Override
	protected Collection itemsOf(Layout2 layout) {
		return layout.getRelays();
	}
}
