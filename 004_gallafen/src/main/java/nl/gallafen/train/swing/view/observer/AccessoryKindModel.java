package nl.gallafen.train.swing.view.observer;

import java.util.List;

import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.swing.view.AccessoryView;
import nl.gallafen.train.swing.view.adapter.AccessoryItemAdapter;

/**
 * Keeps a view up to date with the accessories of one kind of a layout; accessories of other
 * kinds are left out.
 */
abstract class AccessoryKindModel extends AccessoryItemAdapter {

	private final AccessoryView view;
	private final ItemType kind;

	AccessoryKindModel(AccessoryView view, ItemType kind) {
		super(view);
		this.view = view;
		this.kind = kind;
	}

	/**
	 * The accessories of the kind of this model in the layout.
	 */
	protected abstract List itemsOf(Layout2 layout);

	private boolean isOfKind(Signal item) {
		return item != null && item.getAspect() == kind;
	}

	@Override
	protected void onItemAdded(Layout2 layout, Signal item) {
		if (isOfKind(item)) {
			super.onItemAdded(layout, item);
		}
	}

	@Override
	protected void onItemChanged(Layout2 layout, Signal item, ObjectProperty property) {
		if (isOfKind(item)) {
			super.onItemChanged(layout, item, property);
		}
	}

	@Override
	protected void onCollectionChanged(Layout2 layout) {
		view.reload(itemsOf(layout));
	}
}
