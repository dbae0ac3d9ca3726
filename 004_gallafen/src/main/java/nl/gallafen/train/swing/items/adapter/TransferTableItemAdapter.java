package nl.gallafen.train.swing.items.adapter;

import java.util.Collection;

import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.swing.view.AccessoryView;

/**
 * Keeps a view of the transfer tables of a layout up to date.
 */
public class TransferTableItemAdapter extends AccessoryKindAdapter {

	public TransferTableItemAdapter(AccessoryView view) {
		super(view);
	}

	@Override
	protected boolean accepts(Signal item) {
		return item instanceof nl.gallafen.train.model.NodeState;
	}

	@Override
	protected Collection itemsOf(Layout2 layout) {
		return layout.getTransferTables();
	}
}
