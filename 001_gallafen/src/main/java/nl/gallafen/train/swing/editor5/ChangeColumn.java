package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.ExecutionAction;
import nl.gallafen.train.model.ItemActionValue;
import nl.gallafen.train.model.TrackAccessory;

/**
 * Column of the change an action row makes: an action that sets an item to a value is shown by
 * the renderer as that value, other actions as they describe themselves.
 */
final class ChangeColumn extends ColumnBase2 {

	final ItemTablePanel owner;

	ChangeColumn(final ItemTablePanel owner, final String headerKey) {
		super(headerKey);
		this.owner = owner;
	}

	@Override
	public Class getValueClass() {
		return Object.class;
	}

	@Override
	public Object getValue(final Object row) {
		if (row instanceof ItemActionValue) {
			return row;
		}
		// An action that runs another shows the action it runs.
		if (row instanceof ExecutionAction) {
			return ((ExecutionAction) row).getRef();
		}
		// A row that sets an accessory shows the state it sets.
		if (row instanceof TrackAccessory) {
			return ((TrackAccessory) row).getTarget();
		}
		return String.valueOf(row);
	}
}
