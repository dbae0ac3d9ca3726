package nl.gallafen.train.swing.view.adapter;

import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.swing.dispatch.TrainEventDispatcher3;
import nl.gallafen.train.swing.view.AccessoryView;

/**
 * Keeps an accessory view up to date with the accessories of a layout; the view is only touched
 * on the event dispatch thread.
 */
public class AccessoryItemAdapter extends TrainEventDispatcher3 {

	private final AccessoryView view;

	public AccessoryItemAdapter(AccessoryView view) {
		this.view = view;
	}

	protected void onItemAdded(Layout2 layout, Signal item) {
		view.elementAdded(item);
	}

	protected void onItemRemoved(Layout2 layout, Signal item) {
		view.elementRemoved(item);
	}

	protected void onItemChanged(Layout2 layout, Signal item, ObjectProperty property) {
		view.elementChanged(item);
	}

	protected void onCollectionChanged(Layout2 layout) {
		view.reload(layout.getItems());
	}

	@Override
	protected void onArrival(Layout2 layout, Signal item) {
		onItemAdded(layout, item);
	}

	@Override
	protected void onDeparture(Layout2 layout, Signal item) {
		onItemRemoved(layout, item);
	}

	@Override
	protected void onReset(Layout2 layout) {
		onCollectionChanged(layout);
	}

	@Override
	protected void onRoute(Layout2 layout, Signal item, ObjectProperty property) {
		onItemChanged(layout, item, property);
	}

	/**
	 * A change of the module controls leaves the accessories as they are.
	 */
	@Override
	protected void onStop(Layout2 layout) {
	}
}
