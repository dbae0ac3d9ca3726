package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Column;
import nl.gallafen.util.Messages;

/**
 * Base for the columns of the item selection table, whose rows are selectable items; cells are
 * read-only unless a subclass overrides.
 */
abstract class SelectableColumn extends Column<SelectableItem> {

	private final Class valueType;

	SelectableColumn(final String title, final Class<?> type) {
		super(Messages.getString(title));
		this.valueType = type;
	}

	@Override
	public Class<?> getValueClass() {
		return valueType;
	}

	/**
	 * Stores the input in the row and returns the row to keep, or null when nothing changes.
	 */
	public SelectableItem setValue(final SelectableItem row, final Object value) {
		return null;
	}

	@Override
	public Object getAggregate(final SelectableItem row, final Object value) {
		return setValue(row, value);
	}
}
