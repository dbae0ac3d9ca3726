/*
 * Column that shows each connection's turntable direction, or a dash for disabled rows, and stores
 * edited directions in the row; the base column allows editing only on enabled rows.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.TurntableDirection;

/**
 * Column displaying or setting the connection direction.
 */
class DirectionColumn8 extends ConnectionColumn2 {

	final ConnectionsPanel2 panel;
	final ConnectionTableModel3 model;
	
	DirectionColumn8(final ConnectionTableModel3 model, final String resourceKey, final Class valueType, final ConnectionsPanel2 panel) {
		super(resourceKey, valueType);
		this.model = model;
		this.panel = panel;
	}

	@Override
	public Object getValue(final ConnectionState2 row) {
		return row.isEnabled() ? row.getDirection() : "-"; //$NON-NLS-1$
	}

	/**
	 * Returns the row only when a new, different direction is stored; other values, null included,
	 * or the same direction yield null and leave the row alone.
	 */
	@Override
	public ConnectionState2 setValue(final ConnectionState2 row, final Object value) {
		if (value instanceof TurntableDirection) {
			final TurntableDirection dir = (TurntableDirection)value;
			if (row.getDirection() != dir) {
				row.setDirection(dir);
				return row;
			}				
		}
		return null;
	}
}
