package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps a table up to date with the items of an action factory.
 */
public class VehicleAdapter extends ActionTableAdapter {

	public VehicleAdapter(AbstractTableModel2 table) {
		super(table);
	}
}
