package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.swing.table.model.AbstractTableModel2;
import nl.gallafen.util.ResourceItem;

/**
 * Keeps the car table of an editor up to date with the cars of a layout.
 */
public class CarAdapter extends RowAdapter {

	public CarAdapter(AbstractTableModel2 table) {
		super(table);
	}

	protected void onAdded(ResourceItem car) {
		addRow(car);
	}

	protected void onRemoved(ResourceItem car) {
		removeRow(car);
	}

	/**
	 * The new value is not passed on; the table reads it from the car.
	 */
	protected void onChanged(ResourceItem car, Object property) {
		updateRow(car, property);
	}
}
