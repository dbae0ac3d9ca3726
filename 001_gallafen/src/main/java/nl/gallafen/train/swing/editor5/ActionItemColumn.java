package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.TrackAccessory;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ItemActionValue;

/**
 * Column of the item an action row is bound to; rows without one show nothing.
 */
final class ActionItemColumn extends ColumnBase2 {

	final ItemTablePanel owner;

	ActionItemColumn(final ItemTablePanel owner, final String headerKey) {
		super(headerKey);
		this.owner = owner;
	}

	@Override
	public Class getValueClass() {
		return Object.class;
	}

	@Override
	public Object getValue(final Object row) {
		// A row that sets an accessory is bound to the accessory it sets.
		if (row instanceof TrackAccessory) {
			return ((TrackAccessory) row).getElement();
		}
		// A row that sets an item to a value, such as a train's speed, is bound to that item.
		if (row instanceof ItemActionValue) {
			return ((ItemActionValue) row).getItem();
		}
		return ((Action2) row).getBinding();
	}
}
