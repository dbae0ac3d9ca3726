/*
 * Shows Locomotive rows in five columns. On a per-property update from the LocomotiveTable, it
 * repaints only those cells of that row whose column accepts the changed property; an update for a
 * locomotive with no row changes nothing.
 */
package nl.gallafen.train.swing.tables;

import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.LocomotiveTable;
import nl.gallafen.train.model.PropertyName;
import nl.gallafen.train.swing.table.ConnectionTableListener;
import nl.gallafen.train.swing.table.model.column.ActiveColumn;
import nl.gallafen.train.swing.table.column.AddressNameColumn;
import nl.gallafen.train.swing.table.model.column.DescriptionColumn;
import nl.gallafen.train.swing.table.column.KindColumn;
import nl.gallafen.train.swing.table.model.column.NameColumn;

/**
 * Model for the unit table
 */
public final class ConnectionTableModel extends BaseTableModel implements
		ConnectionTableListener {

	/**
	 * Creates an instance.
	 */
	public ConnectionTableModel() {
		addColumn(new ActiveColumn(PropertyName.ACTIVE));
		addColumn(new AddressNameColumn(PropertyName.ADDRESS));
		addColumn(new KindColumn(PropertyName.TYPE));
		addColumn(new NameColumn(PropertyName.NAME));
		addColumn(new DescriptionColumn(PropertyName.DESCRIPTION));
	}

	@Override
	public void onUpdated(LocomotiveTable world, Locomotive part,
			PropertyName property) {
		// For a locomotive at row 2, each column index i whose column accepts the property gets
		// cell (2, i) repainted.
		refreshCells(part, property);
	}

	private static final long serialVersionUID = 908123793232010550L;
}
