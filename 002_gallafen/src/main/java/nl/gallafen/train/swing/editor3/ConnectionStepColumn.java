package nl.gallafen.train.swing.editor3;

/**
 * Read-only column that shows the one-based step number of a connection row.
 */
class ConnectionStepColumn extends ConnectionColumn {
	final ConnectionTablePanel owner;
	final ConnectionSlotTableModel model;

	ConnectionStepColumn(ConnectionSlotTableModel model, String columnName, Class<?> colClass, ConnectionTablePanel owner) {
		super(columnName, colClass);
		this.model = model;
		this.owner = owner;
	}

	@Override
	public Object getValue(Object row) {
		return ((ConnectionRow) row).getIndex() + 1;
	}

	@Override
	public boolean isEditable(Object row) {
		return false;
	}
}
