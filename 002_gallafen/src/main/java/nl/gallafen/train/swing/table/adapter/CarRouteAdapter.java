package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps the car route table of an editor up to date with the car routes of a layout, as
 * {@link BlockAdapter} does for blocks.
 */
public class CarRouteAdapter extends BlockAdapter {

	public CarRouteAdapter(AbstractTableModel2 table) {
		super(table);
	}
}
