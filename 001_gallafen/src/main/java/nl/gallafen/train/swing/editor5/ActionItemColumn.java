package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.TrackAccessory;
import nl.gallafen.train.model.Action2;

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
		return ((Action2) row).getBinding();
	}
}
