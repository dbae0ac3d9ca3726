package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps the car table of an editor up to date with the cars of a layout, as
 * {@link BlockAdapter} does for blocks.
 */
public class CarAdapter extends BlockAdapter {

	public CarAdapter(AbstractTableModel2 table) {
		super(table);
	}
}
