package nl.gallafen.train.swing.items.adapter;

import java.util.Collection;

import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.swing.dispatch.TrainEventDispatcher3;
import nl.gallafen.train.swing.view.AccessoryView;

/**
 * Keeps a view of one kind of accessory up to date with the accessories of a layout; the view is
 * only touched on the event dispatch thread.
 */
public abstract class AccessoryKindAdapter extends TrainEventDispatcher3 {

	private final AccessoryView view;

	protected AccessoryKindAdapter(AccessoryView view) {
		this.view = view;
	}

	/**
	 * @return whether the accessory is of the kind the view shows
	 */
	protected abstract boolean accepts(Signal item);

	/**
	 * @return the accessories of the layout of the kind the view shows
	 */
	protected abstract Collection itemsOf(Layout2 layout);

	@Override
	protected void onArrival(Layout2 layout, Signal item) {
		if (accepts(item)) {
			view.elementAdded(item);
		}
	}

	@Override
	protected void onDeparture(Layout2 layout, Signal item) {
		if (accepts(item)) {
			view.elementRemoved(item);
		}
	}

	@Override
	protected void onReset(Layout2 layout) {
		view.reload(itemsOf(layout));
	}

	@Override
	protected void onRoute(Layout2 layout, Signal item, ObjectProperty property) {
		if (accepts(item)) {
			view.elementChanged(item);
		}
	}

	/**
	 * A change of the module controls leaves the accessories as they are.
	 */
	@Override
	protected void onStop(Layout2 layout) {
	}
}
