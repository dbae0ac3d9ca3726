/*
 * Shows Junction rows as a kind column, a name and a description, and repaints only those cells of
 * a junction whose column accepts the changed VehicleProperty.
 */
package nl.gallafen.train.swing.tables;

import nl.gallafen.train.model.Junction;
import nl.gallafen.train.model.VehicleProperty;
import nl.gallafen.train.model.VehicleTable;
import nl.gallafen.train.swing.table.VehicleTableListener;
import nl.gallafen.train.swing.table.model.column.DescriptionColumn;
import nl.gallafen.train.swing.table.model.column.NameColumn;
import nl.gallafen.train.swing.table.column.StationKindColumn;

/**
 * Model for the station table.
 */
public final class VehicleTableModel extends BaseTableModel implements
		VehicleTableListener {

	/**
	 * Creates an instance.
	 */
	public VehicleTableModel() {
		addColumn(new StationKindColumn());
		addColumn(new NameColumn(VehicleProperty.NAME));
		addColumn(new DescriptionColumn(VehicleProperty.DESCRIPTION));
	}

	@Override
	public void onUpdated(VehicleTable world, Junction part,
			VehicleProperty property) {
		// A junction with no row is ignored, since refreshCells returns when indexOf is negative.
		refreshCells(part, property);
	}

	private static final long serialVersionUID = -2409595530329454274L;
}
