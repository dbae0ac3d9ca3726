/*
 * Read-only column showing the 1-based step number of each connection: the state with index 0
 * shows 1, index 47 shows 48.
 */
package nl.gallafen.train.swing.editor3;

/**
 * Column displaying the connection step value.
 */
class StepColumn2 extends ConnectionColumn2 {

	final ConnectionsPanel2 panel;
	final ConnectionTableModel3 model;
	
	StepColumn2(final ConnectionTableModel3 model, final String resourceKey, final Class valueType, final ConnectionsPanel2 panel) {
		super(resourceKey, valueType);
		this.model = model;
		this.panel = panel;
	}

	@Override
	public Object getValue(final ConnectionState2 row) {
		return Integer.valueOf(row.getIndex()+1);
	}
	
	/**
	 * Overrides the base rule so the step stays read-only even on enabled rows.
	 */
	@Override
	public boolean isEditable(final ConnectionState2 row) {
		return false;
	}
}
