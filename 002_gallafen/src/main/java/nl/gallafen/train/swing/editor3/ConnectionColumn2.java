package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.ModelColumn;

@SuppressWarnings("unused")
abstract class ConnectionColumn2 extends ModelColumn<ConnectionState2, Object> {

	/**
	 * The title is resolved through Messages here, so subclasses pass a resource key and not
	 * display text.
	 */
	private final Class valueType;

	public ConnectionColumn2(final String resourceKey, final Class valueType) {
		super(nl.gallafen.util.Messages.get(resourceKey));
		this.valueType = valueType;
	}

	/**
	 * Gets a boolean value specifying if the current row has an enabled connection.
	 * 
	 * @param state	The connection state to get the enabled state for.
	 * @return <tt>true</tt> if the row currently has an active connection; otherwise, <tt>false</tt>.
	 */
	@Override
	public boolean isEditable(final ConnectionState2 state) {
		// Only enabled rows are editable by default. UseColumn2 and StepColumn2 override this.
		return state.isEnabled();
	}

	/**
	 * Gets the external column class type.
	 * 
	 * @return The column class type.
	 */
	@Override
	public Class<?> getColumnClass() {
		return valueType;
	}
}
