package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps a table up to date with the items of an action factory, as {@link ActionAdapter} does.
 */
public class VehicleAdapter extends ActionAdapter {

	public VehicleAdapter(AbstractTableModel2 table) {
		super(table);
	}
}
