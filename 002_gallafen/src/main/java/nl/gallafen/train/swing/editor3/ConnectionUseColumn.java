package nl.gallafen.train.swing.editor3;

/**
 * Check-box column that turns a connection row on or off. It can always be edited, even for
 * unused rows.
 */
class ConnectionUseColumn extends ConnectionColumn {
	final ConnectionTablePanel owner;
	final ConnectionSlotTableModel model;

	ConnectionUseColumn(ConnectionSlotTableModel model, String columnName, Class<?> colClass, ConnectionTablePanel owner) {
		super(columnName, colClass);
		this.model = model;
		this.owner = owner;
	}

	/**
	 * @return the given row, marked unused for false and used for any other value.
	 */
	public ConnectionRow updateValue(ConnectionRow row, Object value) {
		if (value == Boolean.FALSE) {
			row.markUnused();
		} else {
			row.markUsed();
		}
		return row;
	}

	@Override
	public Object convertValue(Object row, Object value) {
		return updateValue((ConnectionRow) row, value);
	}

	@Override
	public Object getValue(Object row) {
		return ((ConnectionRow) row).isUsed();
	}

	@Override
	public boolean isEditable(Object row) {
		return true;
	}
}
