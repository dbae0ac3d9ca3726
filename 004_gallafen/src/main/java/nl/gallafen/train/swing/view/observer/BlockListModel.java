package nl.gallafen.train.swing.view.observer;

import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.swing.dispatch.TrainEventDispatcher3;
import nl.gallafen.train.swing.view.list.BlockList;

/**
 * Redraws the entries of a block list when the accessories of the layout change; the list itself
 * is filled by its owner.
 */
public class BlockListModel extends TrainEventDispatcher3 {

	private final BlockList list;

	public BlockListModel(BlockList list) {
		this.list = list;
	}

	@Override
	protected void onArrival(Layout2 layout, Signal item) {
		list.elementChanged(item);
	}

	@Override
	protected void onDeparture(Layout2 layout, Signal item) {
		list.elementRemoved(item);
	}

	@Override
	protected void onReset(Layout2 layout) {
	}

	@Override
	protected void onRoute(Layout2 layout, Signal item, ObjectProperty property) {
		list.elementChanged(item);
	}

	@Override
	protected void onStop(Layout2 layout) {
	}
}
