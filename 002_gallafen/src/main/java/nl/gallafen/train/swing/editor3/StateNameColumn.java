package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.PortEntry;
import nl.gallafen.train.model.State;

/**
 * Column with the state of each entry.
 */
class StateNameColumn extends Column<PortEntry> {

	final AccessoryStateEditorPanel owner;

	StateNameColumn(final AccessoryStateEditorPanel owner, final String title) {
		super(title);
		this.owner = owner;
	}

	@Override
	public Class getValueClass() {
		return State.class;
	}

	@Override
	public Object getValue(final PortEntry entry) {
		return entry.getState();
	}
}
