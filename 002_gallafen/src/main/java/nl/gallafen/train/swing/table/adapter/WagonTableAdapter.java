package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonFactory;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps a wagon table up to date with the wagons of a factory.
 */
public class WagonTableAdapter extends RowAdapter {

	public WagonTableAdapter(AbstractTableModel2 table) {
		super(table);
	}

	protected void onAdded(WagonFactory model, TrainVehicle item) {
		addRow(item);
	}

	protected void onRemoved(WagonFactory model, TrainVehicle item) {
		removeRow(item);
	}

	protected void onReset(WagonFactory model) {
		reloadRows(model);
	}

	/**
	 * The new value is not passed on; the table reads it from the item.
	 */
	protected void onChanged(WagonFactory model, TrainVehicle item, Object property) {
		updateRow(item, property);
	}
}
