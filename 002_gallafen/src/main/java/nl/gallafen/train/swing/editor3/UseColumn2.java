/*
 * Check box column that enables or disables each connection row.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.SelectionMode;

class UseColumn2 extends ConnectionColumn2 {

	final ConnectionsPanel2 panel;
	final ConnectionTableModel3 model;
	
	UseColumn2(final ConnectionTableModel3 model, final String resourceKey, final Class valueType, final ConnectionsPanel2 panel) {
		super(resourceKey, valueType);
		this.model = model;
		this.panel = panel;
	}

	@Override
	public Object getValue(final ConnectionState2 row) {
		return Boolean.valueOf(row.isEnabled());
	}

	/**
	 * Editable on every row, unlike the other connection columns, so a disabled connection can be
	 * switched on.
	 */
	@Override
	public boolean isEditable(final ConnectionState2 state) {
		return true;
	}
	
	@Override
	public SelectionMode getSelectionMode(final ConnectionState2 row) {
		return SelectionMode.ROW;
	}

	/**
	 * Only the Boolean.FALSE constant disables; any other value enables. Both paths reset
	 * direction and sensor, and the row is returned even if its enabled flag did not change.
	 */
	@Override
	public ConnectionState2 setValue(final ConnectionState2 row, final Object value) {
		if (value == Boolean.FALSE)
			row.disable();
		else
			row.enable();
		return row;
	}
}
