package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.PortEntry;

/**
 * Check-box column with the enabled flag of each state: whether the user can switch to it.
 */
class EnabledColumn extends Column<PortEntry> {

	final AccessoryStateEditorPanel owner;

	EnabledColumn(final AccessoryStateEditorPanel owner, final String title) {
		super(title);
		this.owner = owner;
	}

	@Override
	public Class getValueClass() {
		return Boolean.class;
	}

	@Override
	public Object getValue(final PortEntry entry) {
		return entry.isOutput();
	}

	@Override
	public boolean isEditable(final PortEntry entry) {
		return true;
	}

	/**
	 * The entry with the new flag and the same state, label and messages; null when the flag is
	 * unchanged.
	 */
	@Override
	public Object getAggregate(final PortEntry entry, final Object value) {
		final boolean enabled = (Boolean) value;
		if (enabled == entry.isOutput()) {
			return null;
		}
		return new PortEntry(entry.getState(), enabled, entry.getLabel(), entry.getMessages());
	}
}
