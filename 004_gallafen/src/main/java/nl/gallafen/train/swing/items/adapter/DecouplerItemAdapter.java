package nl.gallafen.train.swing.items.adapter;

import java.util.Collection;

import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.swing.view.AccessoryView;

/**
 * Keeps a view of the decouplers of a layout up to date.
 */
public class DecouplerItemAdapter extends AccessoryKindAdapter {

	public DecouplerItemAdapter(AccessoryView view) {
		super(view);
	}

	@Override
	protected boolean accepts(Signal item) {
		return item instanceof nl.gallafen.train.model.LayoutItem;
	}

	@Override
	protected Collection itemsOf(Layout2 layout) {
		return layout.getDecouplers();
	}
}
