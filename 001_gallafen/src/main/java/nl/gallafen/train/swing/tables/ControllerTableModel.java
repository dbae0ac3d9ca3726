/*
 * Shows Controller rows as an object column followed by name and description, and turns a
 * per-property update into repaints of only the affected cells of that controller's row.
 */
package nl.gallafen.train.swing.tables;

import nl.gallafen.train.model.Controller;
import nl.gallafen.train.model.ControllerProperty;
import nl.gallafen.train.model.TrackrouteProvider;
import nl.gallafen.train.swing.table.ControllerUpdateListener;
import nl.gallafen.train.swing.table.model.column.DescriptionColumn;
import nl.gallafen.train.swing.table.model.column.NameColumn;
import nl.gallafen.train.swing.table.column.ObjectColumn;

/**
 * Model for the controller table.
 */
public final class ControllerTableModel extends BaseTableModel implements
		ControllerUpdateListener {

	/**
	 * Creates an instance.
	 */
	public ControllerTableModel() {
		addColumn(new ObjectColumn());
		addColumn(new NameColumn(ControllerProperty.NAME));
		addColumn(new DescriptionColumn(ControllerProperty.DESCRIPTION));
	}

	@Override
	public void onUpdated(TrackrouteProvider world, Controller part,
			ControllerProperty property) {
		// Rows are found with indexOf, so a controller that is not in the table is ignored.
		refreshCells(part, property);
	}

	private static final long serialVersionUID = -3160010743846712945L;
}
